package com.netease.nusdk.http;

/**
 * Turns tasks into running requests. addTask and submit are the same step under the two names
 * callers use.
 */
public final class DownloadManager {

    /**
     * Builds the request for task and, when start is true, starts it on its own thread. Returns
     * the request; a task whose URL is malformed throws instead.
     */
    public RequestTask addTask(HttpTask task, boolean start) {
        HttpRequest request = new HttpRequest(task);
        if (start) {
            request.start();
        }
        return request;
    }

    public RequestTask submit(HttpTask task, boolean start) {
        return addTask(task, start);
    }
}
