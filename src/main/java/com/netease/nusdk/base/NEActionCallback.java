package com.netease.nusdk.base;

/**
 * Supplied by the engine host: runs the given task on the engine's own (GL) thread.
 */
public interface NEActionCallback {
    void callback(Runnable runnable);
}
