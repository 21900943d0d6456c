package com.netease.nusdk.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the response body to a stream, closed afterwards only when close is true (the caller
 * keeps its own streams open).
 */
final class StreamBody extends RequestBody {
    private final OutputStream out;
    private final boolean close;

    StreamBody(OutputStream out, boolean close) {
        this.out = out;
        this.close = close;
    }

    @Override
    OutputStream openSink() {
        return out;
    }

    @Override
    void closeSink(OutputStream out) throws IOException {
        if (close) {
            out.close();
        } else {
            out.flush();
        }
    }
}
