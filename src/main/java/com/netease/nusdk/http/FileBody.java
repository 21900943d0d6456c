package com.netease.nusdk.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the response body to a file, replacing what it held.
 */
final class FileBody extends RequestBody {
    private final File file;

    FileBody(File file) {
        this.file = file;
    }

    @Override
    OutputStream openSink() throws IOException {
        return new FileOutputStream(file);
    }

    @Override
    void closeSink(OutputStream out) throws IOException {
        out.close();
    }
}
