// Stand-in for the Facebook SDK's CallbackManager: hands an activity result to the SDK part that
// registered for its request code (login, share, message).
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    private final Map<Integer, ResultCallback> callbacks = new HashMap<>();

    /** What a registered SDK part does with the result of its request. */
    public interface ResultCallback {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerCallback(int requestCode, ResultCallback callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }
}
