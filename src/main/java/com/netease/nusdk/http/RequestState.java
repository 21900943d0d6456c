/*
 * Lists the states a request hands to StateListener.onStateChanged.
 */
package com.netease.nusdk.http;

public enum RequestState {
    Started,
    Stopped,
    Canceled,
    Error,
    Finished
}
