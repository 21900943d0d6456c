/*
 * Callback that the alert dialog calls when the user presses OK, before it dismisses itself.
 */
package com.netease.nusdk.creatorcode;

public interface CreatorCodeConfirmListener {

    void confirm();

}
