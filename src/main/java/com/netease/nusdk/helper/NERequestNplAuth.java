/*
 * Runs three NPL authentication exchanges and one profile lookup against the server through
 * ComReq, each encoding its fields with IPW and decoding the reply with IPR in a fixed order.
 * doRequestNplAuth caches the user and a placeholder account in CurrentUserHolder, fills that
 * account in on success, broadcasts the ids and, on first login, may hand control to the
 * CaisWorker flow instead of answering the listener directly. doReactivateNpl reads the account
 * that doRequestNplAuth stored, so it needs a successful auth first. doNucaisNplAuth and
 * doReactivateNpl report only through broadcasts, while getNuUserInfo always ends in a login or
 * switch-account callback.
 */
package com.netease.nusdk.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.netease.nusdk.account.CurrentUserHolder;
import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.plugin.cais.CaisCheckCallback;
import com.netease.nusdk.plugin.cais.CaisConfig;
import com.netease.nusdk.plugin.cais.CaisManager;
import com.netease.nusdk.plugin.cais.CaisWorker;
import com.netease.nusdk.plugin.cais.NeCaisUtils;
import com.netease.nusdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class NERequestNplAuth {
    /**
     * Prefix shared by every log line in this class, so all of its output can be filtered by one
     * tag.
     */
    static String TAG = "NUSDK_" + NERequestNplAuth.class.getSimpleName();
    /**
     * Message ids come in pairs: each request id is passed to ComReq together with its response
     * id, which is always one higher (468/469, 470/471, 472/473).
     */
    static int FRIEND_AUTH_REQ = 468;
    static int FRIEND_AUTH_RESP = 469;
    static int NPL_AUTH_REQ = 470;
    static int NPL_AUTH_RESP = 471;
    static int NPL_ACTIVE_REQ = 472;
    static int NPL_ACTIVE_RESP = 473;

    /**
     * Request and response ids for getNuUserInfo, kept private because only that method uses them.
     */
    private static int GET_CAISTICKET_REQ = 462;
    private static int GET_CAISTICKET_RESP = 463;

    /**
     * Each call replaces the cached user and account in CurrentUserHolder before any network work,
     * so another component reading the holder meanwhile sees the new user with the placeholder
     * account until the reply arrives.
     */
    public static void doRequestNplAuth(final Context context, final NEOnlineUser user, final boolean isFirstLogin, final NEOnlineUserListener listener) {
        Log.e(TAG, "doRequestNplAuth>>>");
        // 缓存 user
        CurrentUserHolder.getInstance().user = user;
        // 缓存初始化信息无效的userId.
        CurrentUserHolder.getInstance().currentAccount = new NEOnlineCurrentAccount(user, -1, -1, -1, -1, "", "");
        // The placeholder carries -1 for every id and empty info strings, so the failure paths
        // below hand the listener an account that still holds those values; the success path fills
        // in this same object.
        final NEOnlineCurrentAccount currentAccount = CurrentUserHolder.getInstance().currentAccount;
        // The request and its handling run on a new background thread, so the listener is not
        // called on the caller's thread and must not touch UI directly.
        new Thread(new Runnable() {
            public void run() {
                try {
                    IPW ipw = new IPW();
                    // Field order is the wire format: channel user id, two empty strings, token,
                    // then the caisInfo string, each with a ULEB128 length prefix; the server
                    // reads them in this order.
                    ipw.writeUTF8WithULEB128Length(user.getChannelUserId());
                    ipw.writeUTF8WithULEB128Length("");
                    ipw.writeUTF8WithULEB128Length("");
                    ipw.writeUTF8WithULEB128Length(user.getToken());
                    ipw.writeUTF8WithULEB128Length(user.getCaisInfo());
                    // The first-login flag is sent as one byte, 1 or 0, and the same flag later
                    // decides whether the cais check runs.
                    if (isFirstLogin) {
                        ipw.writeU8(1);
                    } else {
                        ipw.writeU8(0);
                    }
                    // Sends request id 470 and expects the reply tagged 471; the anonymous
                    // listener parses the reply body.
                    new ComReq().request(context, ipw, NPL_AUTH_REQ, NPL_AUTH_RESP, new IHttpListener() {
                        public void response(boolean result, IPR ipr, String errorMessage) {
                            if (result) {
                                // Every reply starts with an 8-bit state and a message; the id
                                // fields that follow are read only when the state is 0.
                                int state = ipr.readU8();
                                String message = ipr.readUTF8AsStringWithULEB128Length();
                                // The reads below must stay in this exact order and width (two
                                // 64-bit ids, two 32-bit ids, two strings), because IPR reads
                                // sequentially and any change shifts every later field.
                                if (state == 0) {
                                    long playerId = ipr.readI64();
                                    long openId = ipr.readI64();
                                    int pubId = ipr.readI32();
                                    int launcherId = ipr.readI32();
                                    String playerInfo = ipr.readUTF8AsStringWithULEB128Length();
                                    String openInfo = ipr.readUTF8AsStringWithULEB128Length();

                                    Log.e(TAG, "doRequestNplAuth success: openId = " + openId + " playerId = " + playerId
                                            + " pubId = " + pubId + " launcherId = " + launcherId
                                            + " playerInfo = " + playerInfo + " openInfo = " + openInfo);

                                    // 设置用户昵称和头像信息
                                    String nickName = "", userAvatar = "";
                                    // Open info is tried first; player info is parsed only when
                                    // both nickname and avatar come back empty. Example: openInfo
                                    // {"nickname":"A"} keeps "A" with an empty avatar and skips
                                    // the fallback, while "{}" falls back to playerInfo.
                                    try {
                                        JSONObject openObj = new JSONObject(openInfo);
                                        nickName = openObj.optString("nickname");
                                        userAvatar = openObj.optString("avatar");
                                        // optString returns an empty string for a missing key, so
                                        // a missing field and an empty one both trigger the
                                        // fallback.
                                        if (nickName.isEmpty() && userAvatar.isEmpty()) {
                                            JSONObject playerObj = new JSONObject(playerInfo);
                                            nickName = playerObj.optString("nickname");
                                            userAvatar = playerObj.optString("avatar");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // If openInfo is not valid JSON the exception skips the
                                    // fallback as well, so the user is saved with an empty
                                    // nickname and avatar.
                                    user.setNickName(nickName);
                                    user.setUserAvatar(userAvatar);
                                    Log.e(TAG, "doRequestNplAuth success: nickName = " + user.getNickName()
                                            + " userAvatar = " + user.getUserAvatar());

                                    // 缓存当前登录用户的关键信息
                                    currentAccount.setOnlineUser(user);
                                    // These setters mutate the same account object that is already
                                    // cached in CurrentUserHolder, so other readers of the holder
                                    // see the new ids without a second store.
                                    currentAccount.setPlayerId(playerId);
                                    currentAccount.setOpenId(openId);
                                    currentAccount.setPubId(pubId);
                                    currentAccount.setLauncherId(launcherId);
                                    currentAccount.setPlayerInfo(playerInfo);
                                    currentAccount.setOpenInfo(openInfo);

                                    // 通过广播发送用户信息
                                    Log.e(TAG, "doRequestNplAuth sendBroadcast.");
                                    // setPackage limits delivery of the broadcast to receivers
                                    // inside this app's own package.
                                    Intent intent = new Intent();
                                    intent.setAction("nefriend.nplauth");
                                    intent.setPackage(context.getPackageName());
                                    intent.putExtra("channelUserId", user.getChannelUserId());
                                    intent.putExtra("playerId", playerId);
                                    intent.putExtra("openId", openId);
                                    intent.putExtra("pubId", pubId);
                                    intent.putExtra("launcherId", launcherId);
                                    intent.putExtra("token", user.getToken());
                                    context.sendBroadcast(intent);

                                    // On a non-first login the listener receives code 0 with
                                    // "doRequestNplAuth"; the first-login branch instead answers
                                    // with "caisCheck" or leaves the answer to CaisCheckCallback.
                                    if (isFirstLogin) {
                                        // 首次登录时进行实名认证检查，未成年用户进入实名制流程
                                        Log.e(TAG, "doRequestNplAuth caisCheck.");
                                        CaisManager caisManager = CaisManager.getInstance();
                                        Log.e(CaisManager.TAG, "caisCheck");
                                        CaisManager.context = context;
                                        // The account is read again from the holder; if another
                                        // doRequestNplAuth call has replaced it meanwhile, this is
                                        // the newer object rather than the captured
                                        // currentAccount.
                                        NEOnlineCurrentAccount account = CurrentUserHolder.getInstance().currentAccount;
                                        // When the cais feature is off, the user is reported as
                                        // successful at once and no birthday check is made.
                                        if (!NeCaisUtils.isCaisTurnOn(context)) {
                                            Log.e(CaisManager.TAG, "cais function is not turned on.");
                                            if (listener != null) {
                                                listener.onResponse(0, "caisCheck", account);
                                            }
                                            return;
                                        }
                                        String realBirthday;
                                        // realBirthday comes from the caisInfo JSON sent in the
                                        // request; a parse failure falls back to an empty string,
                                        // and isAdult then decides on that empty value.
                                        try {
                                            realBirthday = new JSONObject(account.getOnlineUser().getCaisInfo()).optString("realBirthday");
                                        } catch (JSONException e) {
                                            Log.e(CaisManager.TAG, "fail to get birthday info.");
                                            e.printStackTrace();
                                            realBirthday = "";
                                        }
                                        if (!NeCaisUtils.isAdult(realBirthday)) {
                                            Log.e(CaisManager.TAG, "current user is not adult.");
                                            // A new CaisWorker replaces any earlier one held by
                                            // the manager, so only the most recent check is kept
                                            // there.
                                            caisManager.worker = new CaisWorker(CaisManager.context);
                                            CaisWorker worker = caisManager.worker;
                                            Log.e(CaisWorker.TAG, "nusdkCais>>>");
                                            worker.account = CurrentUserHolder.getInstance().currentAccount;
                                            String workerBirthday;
                                            try {
                                                workerBirthday = new JSONObject(worker.account.getOnlineUser().getCaisInfo()).optString("realBirthday");
                                            } catch (JSONException e) {
                                                Log.e(CaisWorker.TAG, "fail to get birthday info.");
                                                e.printStackTrace();
                                                workerBirthday = "";
                                            }
                                            // These are static fields shared across the process
                                            // and must be set before queryCais reads them.
                                            CaisWorker.inCais = !workerBirthday.isEmpty();
                                            // The static fields are copied from this account's
                                            // openId, launcherId and pubId, and CaisConfig.openId
                                            // takes the user's token, in the assignments as
                                            // written; the worker reads these shared values, not
                                            // the account object.
                                            CaisWorker.lastTimeMs = worker.account.getOpenId();
                                            CaisWorker.realNameState = worker.account.getLauncherId();
                                            CaisWorker.userState = worker.account.getPubId();
                                            CaisConfig.openId = worker.account.getOnlineUser().getToken();
                                            // This path returns without calling the listener;
                                            // CaisCheckCallback receives both the worker and the
                                            // listener and is left to report the result.
                                            worker.queryCais(new CaisCheckCallback(worker, listener));
                                            return;
                                        }
                                        // Users that pass the adult check finish here with code 0
                                        // and the "caisCheck" tag.
                                        if (listener != null) {
                                            listener.onResponse(0, "caisCheck", account);
                                        }
                                    } else {
                                        if (listener != null) {
                                            listener.onResponse(0, "doRequestNplAuth", currentAccount);
                                        }
                                    }
                                } else {
                                    // A non-zero state reports -1 with the placeholder-or-partial
                                    // account; the server message is only logged, never passed on.
                                    Log.e(TAG, "doRequestNplAuth failed: state = " + state + " message = " + message);
                                    if (listener != null) {
                                        listener.onResponse(-1, "doRequestNplAuth", currentAccount);
                                    }
                                }
                            } else {
                                Log.e(TAG, "doRequestNplAuth failed: result = false.");
                                if (listener != null) {
                                    listener.onResponse(-1, "doRequestNplAuth", currentAccount);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown while building or sending the request also report -1, so
                    // the listener gets an answer on every path that does not go through
                    // CaisCheckCallback.
                    Log.e(TAG, "doRequestNplAuth failed: " + e.toString());
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResponse(-1, "doRequestNplAuth", currentAccount);
                    }
                }
            }
        }).start();
    }

    /**
     * Depends on the account cached by doRequestNplAuth; it sends the stored playerId, launcherId
     * and token and reports only through a broadcast.
     */
    public static void doReactivateNpl(final Context context) {
        Log.e(TAG, "doReactivateNpl>>>");
        new Thread(new Runnable() {
            public void run() {
                final Intent intent = new Intent();
                // The action string is suffixed with the app id and channel id, so receivers must
                // register for that exact composed action.
                intent.setAction("nefriend.nplreactivate." + Utils.getAppId(context) + "." + Utils.getChannelId(context));
                try {
                    // If no account or user has been cached, these reads throw
                    // NullPointerException, which the catch below turns into a broadcast with
                    // result false.
                    NEOnlineCurrentAccount currentAccount = CurrentUserHolder.getInstance().currentAccount;
                    long playerId = currentAccount.getPlayerId();
                    int launcherId = currentAccount.getLauncherId();
                    String token = currentAccount.getOnlineUser().getToken();
                    IPW ipw = new IPW();
                    // Unlike the auth request, the ids go out as fixed-width unsigned values:
                    // playerId as 64-bit and launcherId as 32-bit, followed by the
                    // ULEB128-prefixed token.
                    ipw.writeU64(playerId);
                    ipw.writeU32(launcherId);
                    ipw.writeUTF8WithULEB128Length(token);
                    new ComReq().request(context, ipw, NPL_ACTIVE_REQ, NPL_ACTIVE_RESP, new IHttpListener() {
                        @Override
                        public void response(boolean result, IPR ipr, String errorMessage) {
                            if (result) {
                                // This response starts with a 16-bit state, unlike the 8-bit state
                                // of the other responses. "result" is true only when the state
                                // is 0.
                                int state = ipr.readU16();
                                String message = ipr.readUTF8AsStringWithULEB128Length();

                                Log.e(TAG, "doReactivateNpl failed: state = " + state + " message = " + message);
                                // Example: state 0 broadcasts result true and state 5 broadcasts
                                // false; the message is logged but not included in the intent.
                                intent.putExtra("result", state == 0);
                                context.sendBroadcast(intent);
                            } else {
                                Log.e(TAG, "doReactivateNpl failed: result = false.");
                                // Every branch, including a transport failure and a thrown
                                // exception, sends the same action with a result extra, so a
                                // receiver always gets one broadcast per call.
                                intent.putExtra("result", false);
                                context.sendBroadcast(intent);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "doReactivateNpl failed: throw exception.");
                    e.printStackTrace();
                    intent.putExtra("result", false);
                    context.sendBroadcast(intent);
                }
            }
        }).start();
    }

    /**
     * Authenticates with channel-supplied ids instead of the cached user; it neither reads nor
     * updates CurrentUserHolder, and its outcome is visible only through the broadcast sent on
     * success.
     */
    public static void doNucaisNplAuth(final Context context, final String channelOpenId, final String channelUnionId, final String channelUserId, final String token) {
        Log.e(TAG, "doNucaisNplAuth>>>");
        new Thread(new Runnable() {
            public void run() {
                try {
                    IPW ipw = new IPW();
                    // These strings use writeUTF8WithLength with 2 instead of the ULEB128 prefix
                    // used by doRequestNplAuth, and the reply strings are read back with the
                    // matching readUTF8AsStringWithLength(2).
                    ipw.writeUTF8WithLength(channelUserId, 2);
                    ipw.writeUTF8WithLength(channelOpenId, 2);
                    ipw.writeUTF8WithLength(channelUnionId, 2);
                    ipw.writeUTF8WithLength(token, 2);
                    new ComReq().request(context, ipw, FRIEND_AUTH_REQ, FRIEND_AUTH_RESP, new IHttpListener() {
                        public void response(boolean result, IPR ipr, String errorMessage) {
                            if (result) {
                                // The reply must be read as state, message, then on success
                                // openId, ticket, three 16-bit ids, a 64-bit playerId and two more
                                // strings; changing any width misaligns the rest.
                                int state = ipr.readU8();
                                String message = ipr.readUTF8AsStringWithLength(2);
                                if (state == 0) {
                                    long openId = ipr.readI64();
                                    String ticket = ipr.readUTF8AsStringWithLength(2);
                                    int channelId = ipr.readI16();
                                    int pubId = ipr.readI16();
                                    int developerId = ipr.readI16();
                                    long playerId = ipr.readU64();
                                    String accToken = ipr.readUTF8AsStringWithLength(2);
                                    String playerTicket = ipr.readUTF8AsStringWithLength(2);
                                    Log.e(TAG, "doNucaisNplAuth success: openId = " + openId + " channelId = " + channelId
                                            + " pubId = " + pubId + " developerId = " + developerId + " playerId = " + playerId);

                                    // 通过广播发送用户信息
                                    Log.e(TAG, "doNucaisNplAuth sendBroadcast.");
                                    Intent intent = new Intent();
                                    // The broadcast includes the original input token next to the
                                    // returned accToken and playerTicket, so receivers get both.
                                    intent.setAction("nefriend.nplauth." + Utils.getAppId(context) + "." + Utils.getChannelId(context));
                                    intent.setPackage(context.getPackageName());
                                    intent.putExtra("openId", openId);
                                    intent.putExtra("ticket", ticket);
                                    intent.putExtra("channelId", channelId);
                                    intent.putExtra("pubId", pubId);
                                    intent.putExtra("developerId", developerId);
                                    intent.putExtra("playerId", playerId);
                                    intent.putExtra("accToken", accToken);
                                    intent.putExtra("playerTicket", playerTicket);
                                    intent.putExtra("token", token);
                                    context.sendBroadcast(intent);
                                } else {
                                    // Failures here and on the transport error are only logged; no
                                    // broadcast is sent, so a receiver waiting for this action
                                    // gets nothing.
                                    Log.e(TAG, "doNucaisNplAuth failed: state = " + state + " message = " + message);
                                }
                            } else {
                                Log.e(TAG, "doNucaisNplAuth failed: result = false.");
                            }
                        }
                    });
                } catch (Exception e) {
                    // Exceptions are swallowed after logging, with no broadcast or callback.
                    Log.e(TAG, "doNucaisNplAuth failed: throw exception.");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Unlike the other methods, this one starts no thread: the request is built and passed to
     * ComReq on the caller's thread, and the listener is called from whatever thread ComReq uses
     * for its reply.
     */
    public static void getNuUserInfo(Context context, final NEOnlineUser user, final Object customParams, final NEOnlineLoginListener listener, final int loginType) {
        Log.e(TAG, "getNuUserInfo>>>");
        try {
            IPW ipw = new IPW();
            // Five 2-prefixed strings are sent, with only the channel user id and token filled;
            // the rest are empty.
            ipw.writeUTF8WithLength("", 2);
            ipw.writeUTF8WithLength(user.getChannelUserId(), 2);
            ipw.writeUTF8WithLength("", 2);
            ipw.writeUTF8WithLength(user.getToken(), 2);
            ipw.writeUTF8WithLength("", 2);
            // Both trailing 16-bit fields are written from -1; the server receives whatever bit
            // pattern writeU16 produces for it.
            ipw.writeU16(-1);
            ipw.writeU16(-1);
            // Uses ids 462/463, the private pair declared above.
            new ComReq().request(context, ipw, GET_CAISTICKET_REQ, GET_CAISTICKET_RESP,
                    new IHttpListener() {
                        public void response(boolean result, IPR ipr, String errorMessage) {
                            if (result) {
                                int state = ipr.readU8();
                                if (state == 0) {
                                    // Here the message is read only after the state check, unlike
                                    // the other replies, which read the message before branching.
                                    String msg = ipr.readUTF8AsStringWithLength(2);
                                    long openId = ipr.readU64();
                                    String ticket = ipr.readUTF8AsStringWithLength(2);
                                    int channelId = ipr.readU16();
                                    int pubId = ipr.readU16();
                                    int developerId = ipr.readU16();
                                    String nickName = ipr.readUTF8AsStringWithLength(2);
                                    String userAvatar = ipr.readUTF8AsStringWithLength(2);

                                    Log.e(TAG, "getNuUserInfo result: msg = " + msg
                                            + " openId = " + openId + " channelId = " + channelId
                                            + " pubId = " + pubId + " developerId = " + developerId + " nickName = " + nickName + " userAvatar = " + userAvatar);

                                    // Only a state-0 reply changes the nickname and avatar; on
                                    // failure the user keeps whatever values it already had when
                                    // passed in.
                                    user.setNickName(nickName);
                                    user.setUserAvatar(userAvatar);
                                } else {
                                    Log.e(TAG, "getNuUserInfo result failed. state = " + String.valueOf(state));
                                }
                            } else {
                                Log.e(TAG, "getNuUserInfo result: ComReq error.");
                            }
                            // The login proceeds whatever the reply was: loginType 0 calls
                            // onLoginSuccess and 1 calls onSwitchAccount, while any other value
                            // calls neither.
                            switch (loginType) {
                                case 0: {
                                    listener.onLoginSuccess(user, customParams);
                                    break;
                                }
                                case 1: {
                                    listener.onSwitchAccount(user, customParams);
                                    break;
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "getNuUserInfo result: get auth ticket exception.");
            e.printStackTrace();
            // The exception path repeats the same dispatch, so a failure in building or sending
            // the request still completes the login or switch with the unchanged user.
            switch (loginType) {
                case 0: {
                    listener.onLoginSuccess(user, customParams);
                    break;
                }
                case 1: {
                    listener.onSwitchAccount(user, customParams);
                    break;
                }
            }
        }
    }
}
