/*
 * Callback that receives a request's final state once execute finishes.
 */
package com.netease.nusdk.http;

public interface StateListener {
    void onStateChanged(RequestState state);
}
