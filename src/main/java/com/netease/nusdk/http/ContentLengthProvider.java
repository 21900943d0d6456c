/*
 * Supplies a body's byte length; a negative value means no length header is sent.
 */
package com.netease.nusdk.http;

public interface ContentLengthProvider {
    long getContentLength();
}
