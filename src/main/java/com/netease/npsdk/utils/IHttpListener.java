package com.netease.npsdk.utils;

import com.netease.nusdk.base.IPR;

/**
 * Reply of a ComReq request, called on the main thread. On success r reads the reply chunk the
 * request named; on failure r is null and notes is "networkerror" when the server could not be
 * reached or answered with an HTTP error.
 */
public interface IHttpListener {
    void response(boolean result, IPR r, String notes);
}
