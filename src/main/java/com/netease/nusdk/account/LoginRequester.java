/*
 * Starts login requests on new threads through LoginRequestTask and acts as the StateListener of
 * the HTTP tasks it queues. It shares its tag and its DownloadManager with that task through
 * package-private fields.
 */
package com.netease.nusdk.account;

import android.util.Log;

import com.netease.nusdk.base.LoginInfo;
import com.netease.nusdk.http.DownloadManager;
import com.netease.nusdk.http.RequestState;
import com.netease.nusdk.http.StateListener;

/**
 * 登录请求
 */
public final class LoginRequester implements StateListener {
	String tag = "NUSDK_NERequestLogin";

	DownloadManager downloadManager = new DownloadManager();

    final void requestLogin(LoginInfo info) {
        // Each call starts its own Thread, so calls made close together send requests side by side
        // through the one shared DownloadManager.
        new Thread(new LoginRequestTask(this, info)).start();
    }

    @Override
    public final void onStateChanged(RequestState state) {
        Log.e(this.tag, "doRequestLogIn onDownloadTaskStatusChanged status = " + state.toString());
        if (state != RequestState.Started) {
            if ((state == RequestState.Canceled) || (state == RequestState.Error) || (state == RequestState.Stopped)) return;
            if (state != RequestState.Finished) {
                return;
            }
        }
    }
}
