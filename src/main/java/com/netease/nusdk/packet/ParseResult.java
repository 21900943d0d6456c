/*
 * Holds the outcome of parsing records: an ordered list of records, a count of skipped ones, and a
 * SparseArray index from type to record. getRecord reads that index and returns null when the type
 * is absent.
 */
package com.netease.nusdk.packet;

import android.util.SparseArray;

import java.util.LinkedList;
import java.util.List;

public final class ParseResult {

	List records;

	int skippedCount;
	
	SparseArray recordsById;
	
	public ParseResult() {
		records = new LinkedList();
		recordsById = new SparseArray();
	}
	
	public final ParsedRecord getRecord(int type) {
		return (ParsedRecord) recordsById.get(type);
	}
}
