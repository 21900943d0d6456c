/*
 * Static access to the user held by the CurrentUserHolder singleton, the same field
 * Charger.createOrder reads and rejects when it is null.
 */
package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.account.CurrentUserHolder;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.utils.Utils;

public class INEOnlineUserHoloder {
    public static NEOnlineUser getOnlineUser() {
        return CurrentUserHolder.getInstance().user;
    }

    public static void setOnlineUser(NEOnlineUser user) {
        CurrentUserHolder.getInstance().user = user;
    }

    public static NEOnlineUser createUser(Context context, String userId, String userName, String token) {
        CurrentUserHolder holder = CurrentUserHolder.getInstance();
        // Fills app and channel ids from context plus the given id, name and token, leaving empty
        // strings and fixed numeric defaults elsewhere. It then replaces any previously held user.
        holder.user = new NEOnlineUser(
                Utils.getAppId(context),
                Utils.getChannelId(context),
                userId,
                userName, token,
                "",
                "",
                "",
                "",
                "",
                -1,
                -1,
                -1000
        );
        return holder.user;
    }
}
