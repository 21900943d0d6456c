/*
 * Closes its own CaisBaseFragment when an "ExitFragment_" broadcast for the current channel id
 * arrives; the action is compared ignoring case.
 */
package com.netease.nusdk.plugin.cais;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.nusdk.utils.Utils;

final class ExitReceiver extends BroadcastReceiver {
	private CaisBaseFragment fragment;

	ExitReceiver(CaisBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equalsIgnoreCase("ExitFragment_" + Utils.getChannelId(context))) {
			this.fragment.dismissAllowingStateLoss();
		}
	}
}
