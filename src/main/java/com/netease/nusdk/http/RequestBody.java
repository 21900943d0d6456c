package com.netease.nusdk.http;

import com.netease.nusdk.utils.RequestSession;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The sink for a response body: once the server answers 200 or 206, onConnected copies the body
 * into it. A failed copy is thrown on, so the request counts it as a failed try.
 */
abstract class RequestBody implements ConnectionConfigurer {

    @Override
    public void configureConnection(HttpURLConnection connection, HttpTask task, URL url) {
    }

    @Override
    public final void onConnected(HttpURLConnection connection) {
        try {
            InputStream in = connection.getInputStream();
            OutputStream out;
            try {
                out = openSink();
            } catch (IOException e) {
                in.close();
                throw e;
            }
            try {
                RequestSession.copyStream(in, connection.getContentLength(), out, 4096, null);
            } finally {
                in.close();
                closeSink(out);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    abstract OutputStream openSink() throws IOException;

    abstract void closeSink(OutputStream out) throws IOException;
}
