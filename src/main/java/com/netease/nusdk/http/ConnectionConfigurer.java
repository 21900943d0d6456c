/*
 * Hook that a request body uses to set up an HttpURLConnection before it connects, and to handle
 * the connection after a successful response.
 */
package com.netease.nusdk.http;

import java.net.HttpURLConnection;
import java.net.URL;

public interface ConnectionConfigurer {
    void configureConnection(HttpURLConnection connection, HttpTask task, URL url);

    void onConnected(HttpURLConnection connection);
}
