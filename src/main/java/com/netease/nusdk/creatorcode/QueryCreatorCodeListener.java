/*
 * Parses the query reply and reports to the callback. On transport success it reads a one-byte
 * status and a message, and on status 0 it also reads the supported code.
 */
package com.netease.nusdk.creatorcode;

import android.text.TextUtils;
import android.util.Log;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;

final class QueryCreatorCodeListener implements IHttpListener {

    private final CreatorCodeCallback callback;

    QueryCreatorCodeListener(CreatorCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void response(boolean result, IPR pr, String detail) {
        if (result) {
            // Reply layout: a U8 status, then a ULEB128-length-prefixed UTF-8 message, then, on
            // success, the code in the same string form.
            int errorCode = pr.readU8();
            String errorMsg = pr.readUTF8AsStringWithULEB128Length();
            if (errorCode == 0) {
                String creatorCode = pr.readUTF8AsStringWithULEB128Length();
                Log.e(CreatorCodeManager.logTag, "queryCreatorCode success: creatorCode  = " + creatorCode);
                //当前未支持创作者时返回-1，UI上只需展示输入框
                if (TextUtils.isEmpty(creatorCode)) {
                    callback.onResult(-1, "you're not supporting any creator.");
                    return;
                }
                callback.onResult(errorCode, creatorCode);
            } else {
                Log.e(CreatorCodeManager.logTag, "queryCreatorCode failed: state = " + errorCode + " message = " + errorMsg);
                // A non-zero server status passes through unchanged with the server message, for
                // example 1 or 2.
                callback.onResult(errorCode, errorMsg);
            }
        } else {
            Log.e(CreatorCodeManager.logTag, "queryCreatorCode failed: result = false.");
            // A transport failure is mapped to -2, the same code CreatorCodeManager uses for
            // exceptions.
            callback.onResult(-2, "queryCreatorCode failed: result = false.");
        }
    }

}
