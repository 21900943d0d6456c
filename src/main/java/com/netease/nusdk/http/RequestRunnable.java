/*
 * Runnable for HttpRequest's worker thread: it calls execute, swallows any exception or error, and
 * always clears the owner's workerThread afterwards.
 */
package com.netease.nusdk.http;

final class RequestRunnable implements Runnable {
    private HttpRequest owner;

    RequestRunnable(HttpRequest request) {
        this.owner = request;
    }


    @Override
    public final void run() {
        try {
            owner.execute();
        } catch (Exception | Error e) {
        } finally {
            owner.workerThread = null;
        }
    }
}
