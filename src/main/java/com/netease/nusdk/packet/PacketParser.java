package com.netease.nusdk.packet;

import android.util.SparseArray;

import com.netease.nusdk.utils.ByteReader;

public final class PacketParser {

	private SparseArray recordTypes = new SparseArray();
	
	public final void registerType(int recordType, RecordTypeParser recordTypeParser) {
		recordTypes.put(recordType, recordTypeParser);
	}
	
	public final ParseResult parse(byte[] b) {
		return parseBody(b, 0, b.length);
	}
	
	private ParseResult parseBody(byte[] b, int i, int j) {
		ParseResult parseResult = new ParseResult();

		ByteReader byteReader = new ByteReader(b, i, j);

		// Every packet must start with this fixed int. Anything else fails with "BM".
		if (byteReader.readInt() != -1610708706) {
			throw new ParseException("BM");
		}
		
		int recordsCount = byteReader.readShort();
		// A rough bound: a count larger than the remaining bytes cannot be valid.
		if (byteReader.bad || recordsCount > byteReader.remaining()) {
			throw new ParseException("BP");
		}

		int skipped = 0;
		
		for (int k = 0; k < recordsCount; k++) {
			int recordType = byteReader.readShort();
			int recordSize = byteReader.readInt();
			// The declared size is checked against the remaining bytes before any parser sees the
			// slice.
			if (byteReader.bad || recordSize > byteReader.remaining()) {
				throw new ParseException("BP");
			}
			RecordTypeParser recordTypeParser = (RecordTypeParser) recordTypes.get(recordType);
			if (recordTypeParser == null) {
				// no parser registered for this type, skip the record
				skipped++;
			} else {
				try {
					// The parser gets the whole array plus this record's offset and size.
					ParsedRecord parsedRecord = recordTypeParser.parse(b, byteReader.pos, recordSize);
					parseResult.records.add(parsedRecord);
					parseResult.recordsById.put(parsedRecord.type, parsedRecord);
				} catch (RecordDecodeException e) {
					throw new ParseException("BC", e);
				}
			}
			// Advances by the declared size whether the record was parsed or skipped, so a parser
			// never moves the reader.
			byteReader.skip(recordSize);
		}
		
		parseResult.skippedCount = skipped;
		return parseResult;
	}
}
