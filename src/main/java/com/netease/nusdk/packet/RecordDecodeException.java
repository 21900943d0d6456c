/*
 * Checked failure RecordTypeParser.parse declares for an unreadable record body.
 */
package com.netease.nusdk.packet;

public class RecordDecodeException extends Exception {
    public RecordDecodeException(String message) {
        super(message);
    }
}
