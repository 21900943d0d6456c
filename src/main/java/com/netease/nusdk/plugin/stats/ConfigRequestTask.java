/*
 * Fetches the heartbeat configuration once. It writes the app id, channel id and current channel
 * user id into an IPW buffer and sends it through ComReq with the config request and response
 * types. ConfigResponseListener handles the answer, and any exception while building or sending is
 * only logged.
 */
package com.netease.nusdk.plugin.stats;

import android.util.Log;

import com.netease.nusdk.account.CurrentUserHolder;
import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.utils.Utils;

final class ConfigRequestTask implements Runnable {
	StatsManager manager;

	ConfigRequestTask(StatsManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		try {
			IPW requestW = new IPW();
			requestW.writeUTF8WithLength(Utils.getAppId(StatsManager.context), 2);
			requestW.writeUTF8WithLength(Utils.getChannelId(StatsManager.context), 2);
			requestW.writeUTF8WithLength(CurrentUserHolder.getInstance().user.getChannelUserId(),
					2);

			new ComReq().request(StatsManager.context,
					requestW, StatsManager.configRequestType,
					StatsManager.configResponseType,
					new ConfigResponseListener(this));
		} catch (Exception e) {
			Log.e(StatsManager.TAG, "Get heartbeat config failed: " + e.toString());
			e.printStackTrace();
		}
	}
}
