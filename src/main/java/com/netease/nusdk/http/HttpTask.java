package com.netease.nusdk.http;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request for HttpRequest: the URL, where the response body goes (output: a file path,
 * File, OutputStream, ByteWriter, ByteBuffer or byte[]), who hears the state changes and on which
 * Handler. headers holds both the request headers and the options, whose keys start with "@";
 * only the others are sent.
 */
public final class HttpTask {
    /**
     * The request body (byte[], File, ByteBuffer or ByteWriter); with one the default method is
     * POST. POST_BODY and BODY_KEY are the same key under the names callers use.
     */
    public static final String BODY = "@body";
    public static final String POST_BODY = BODY;
    public static final String BODY_KEY = BODY;

    public static final String METHOD = "@method";
    public static final String MAX_RETRIES = "@maxRetries";
    public static final String RETRY_DELAY = "@retryDelay";
    public static final String MAX_REDIRECTS = "@maxRedirects";
    public static final String FOLLOW_REDIRECTS = "@followRedirects";
    public static final String READ_TIMEOUT = "@readTimeout";
    public static final String CONNECT_TIMEOUT = "@connectTimeout";

    public final String url;
    public final Object output;
    public final StateListener listener;
    public final Handler handler;
    public final Map<String, Object> headers = new HashMap<String, Object>();

    public HttpTask(String url, Object output, StateListener listener, Handler handler) {
        this.url = url;
        this.output = output;
        this.listener = listener;
        this.handler = handler;
    }

    public void setParam(String key, Object value) {
        headers.put(key, value);
    }

    public void setData(String key, Object value) {
        setParam(key, value);
    }

    public Object getOption(String key) {
        return headers.get(key);
    }

    public Object getOption(String key, Object defaultValue) {
        Object value = headers.get(key);
        return value != null ? value : defaultValue;
    }
}
