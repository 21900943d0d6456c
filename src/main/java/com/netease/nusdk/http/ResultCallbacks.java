package com.netease.nusdk.http;

/**
 * Where a request reports its final state: the listener, and the Handler to post to (anything
 * else, or null, means the worker thread calls the listener itself).
 */
final class ResultCallbacks {
    final StateListener listener;
    final Object handler;

    ResultCallbacks(StateListener listener, Object handler) {
        this.listener = listener;
        this.handler = handler;
    }
}
