/*
 * Relays the SDK exit outcome to a Unity GameObject. It builds a result string with
 * PayResultNotifier.buildResultJson and sends it to the given method through
 * UnityPlayer.UnitySendMessage.
 */
package com.netease.nusdk.account;

import com.netease.nusdk.helper.NEOnlineExitListener;
import com.unity3d.player.UnityPlayer;

public final class UnityExitListener implements NEOnlineExitListener {
    private PayResultNotifier helper;
    private final String gameObject;
    private final String methodName;

    public UnityExitListener(PayResultNotifier helper, String gameObject, String methodName) {
        super();
        this.helper = helper;
        this.gameObject = gameObject;
        this.methodName = methodName;
    }

    @Override
    public final void onSDKExit(boolean exited) {
        // Code "0" carries the exited flag as the string "true" or "false".
        String message = PayResultNotifier.buildResultJson("0", exited ? "true" : "false");
        UnityPlayer.UnitySendMessage(gameObject, methodName, message);
    }

    @Override
    public final void onNoExiterProvide() {
        // Code "1" with an empty second value signals that no exiter is provided.
        String message = PayResultNotifier.buildResultJson("1", "");
        UnityPlayer.UnitySendMessage(gameObject, methodName, message);
    }
}
