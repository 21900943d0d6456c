/*
 * Parses the submit reply by reading a status byte and a message. On status 0 the callback gets
 * the code that was sent, not one from the reply. Other statuses pass through with the server
 * message, and a failed request becomes -2.
 */
package com.netease.nusdk.creatorcode;

import android.util.Log;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;

final class SubmitCreatorCodeListener implements IHttpListener {

    /**
     * The submitted code, kept so success can report it. It is empty for a stop request.
     */
    private final String creatorCode;

    private final CreatorCodeCallback callback;

    SubmitCreatorCodeListener(String creatorCode, CreatorCodeCallback callback) {
        this.creatorCode = creatorCode;
        this.callback = callback;
    }

    @Override
    public final void response(boolean result, IPR pr, String detail) {
        if (result) {
            int errorCode = pr.readU8();
            // The message is read on every reply but passed on only when the status is non-zero.
            String errorMsg = pr.readUTF8AsStringWithULEB128Length();
            if (errorCode == 0) {
                Log.e(CreatorCodeManager.logTag, "submitCreatorCode success: creatorCode  = " + creatorCode);
                callback.onResult(errorCode, creatorCode);
            } else {
                Log.e(CreatorCodeManager.logTag, "submitCreatorCode failed: state = " + errorCode + " message = " + errorMsg);
                callback.onResult(errorCode, errorMsg);

            }
        } else {
            Log.e(CreatorCodeManager.logTag, "submitCreatorCode failed: result = false.");
            callback.onResult(-2, "submitCreatorCode failed: result = false.");
        }
    }

}
