/*
 * Holds the SDK's process-wide configuration as a lazily created singleton and fetches it from the
 * server in two stages. requestPreLoginConfig sends the stored region and two country codes. On
 * success it stores the returned region and fills preLoginRegionConfig from the config JSON and
 * user-center JSON. requestPostLoginConfig does the same for postLoginRegionConfig and links the
 * pre-login config into it. Each successful stage makes its config the current one, which the
 * static getRegionConfig and getUserCenter read, and then calls onInitSuccess; user-center JSON
 * becomes menus sorted by their sort value.
 */
package com.netease.npsdk.sh.config;

import android.content.Context;
import android.text.TextUtils;

import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.base.NPPayType;
import com.netease.npsdk.helper.CallerConfig;
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.config.bean.PostLoginRegionConfig;
import com.netease.npsdk.sh.config.bean.PreLoginRegionConfig;
import com.netease.npsdk.sh.config.bean.RegionConfig;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.login.bean.PayType;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.utils.CollectionEx;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.npsdk.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKConfig {

    private SDKConfig() {
    }

    /**
     * Holder class: the JVM creates INSTANCE only when instance() first touches this class, and
     * class initialization makes that creation happen once even under concurrent calls.
     */
    private static class InnerClass {
        private static SDKConfig INSTANCE = new SDKConfig();
    }

    public static SDKConfig instance() {
        return InnerClass.INSTANCE;
    }

    /**
     * Empty until a config response supplies a region. isInitPreLoginSuccess treats empty as not
     * initialized, and requestPreLoginConfig sends this value, so the first request sends an empty
     * region.
     */
    private String globalRegion = "";

    /**
     * Both stage objects are created once and refilled in place by each successful response.
     * currentRegionConfig points at whichever stage succeeded last and stays null until the first
     * success.
     */
    PreLoginRegionConfig preLoginRegionConfig = new PreLoginRegionConfig();
    PostLoginRegionConfig postLoginRegionConfig = new PostLoginRegionConfig();
    LocalConfig localConfig = new LocalConfig();
    CallerConfig callerConfig = new CallerConfig("", "");
    RegionConfig currentRegionConfig;

    /**
     * True once any successful config response has stored a non-empty region.
     */
    public boolean isInitPreLoginSuccess() {
        return !TextUtils.isEmpty(getGlobalRegion());
    }

    public String getGlobalRegion() {
        return globalRegion;
    }

    public void setGlobalRegion(String globalRegion) {
        this.globalRegion = globalRegion;
    }

    /**
     * Falls back to a new default RegionConfig while nothing has loaded, so callers never get
     * null. That fallback is a fresh object on each call, so changes made to it are not kept.
     */
    public static RegionConfig getRegionConfig() {
        if (instance().getCurrentRegionConfig() != null) {
            return instance().getCurrentRegionConfig();
        }
        return new RegionConfig();
    }

    /**
     * Reads through getRegionConfig, so before any config loads it returns the user center of a
     * fresh default RegionConfig.
     */
    public static UserCenter getUserCenter() {
        return SDKConfig.getRegionConfig().getUserCenter();
    }

    public static LocalConfig getLocalConfig() {
        return instance().localConfig;
    }

    private RegionConfig getCurrentRegionConfig() {
        return currentRegionConfig;
    }

    /**
     * Pre-login stage. The request body is three ULEB128-length-prefixed UTF-8 strings in the
     * order region, caller country code, device country code. The response is read in a fixed
     * order: result byte, message, then region, config JSON and user-center JSON on success. Both
     * orders must match the server protocol.
     */
    public void requestPreLoginConfig(final Context context, final NeInitCallBack initCallBack) {
        TrackingUtils.track(Events.initial);
        IPW w = new IPW();
        String region = getGlobalRegion();
        String clientCountryCode = ToolUtils.getCountryCode();
        String cpCountryCode = getCallerConfig().getCountryCode();

        LogHelper.e("region:" + region);
        LogHelper.e("cpCountryCode:" + cpCountryCode);
        LogHelper.e("clientCountryCode:" + clientCountryCode);

        w.writeUTF8WithULEB128Length(region);
        w.writeUTF8WithULEB128Length(cpCountryCode);
        w.writeUTF8WithULEB128Length(clientCountryCode);

        ComReq cq = new ComReq();

        cq.request(context, 1, false, w, NPSdkProtocol.APP_PRE_LOGIN_CONFIG_REQ, NPSdkProtocol.APP_PRE_LOGIN_CONFIG_RESP, new IHttpListener() {

            @Override
            public void response(boolean result, IPR r, String notes) {
                LogHelper.log("requestPreLoginConfig, response result= " + result);

                // A false result means the transport failed, and no payload is read; the callback
                // then gets the fixed text network_error. A nonzero result code instead passes the
                // server's message through.
                if (result) {
                    int resultCode = r.readU8();
                    String msg = r.readUTF8AsStringWithULEB128Length();

                    LogHelper.log("resultCode:" + resultCode);
                    LogHelper.log("msg:" + msg);

                    if (resultCode == 0) {
                        TrackingUtils.track(Events.initial_true);
                        String region = r.readUTF8AsStringWithULEB128Length();
                        String configJson = r.readUTF8AsStringWithULEB128Length();
                        String ucJson = r.readUTF8AsStringWithULEB128Length();

                        LogHelper.log("region:" + region);
                        LogHelper.log("configJson:" + configJson);
                        LogHelper.log("ucJson:" + ucJson);

                        // The region is stored and persisted before parsing, so
                        // isInitPreLoginSuccess turns true. currentRegionConfig is switched only
                        // after both parses finish, just before onInitSuccess.
                        SDKConfig.this.setGlobalRegion(region);
                        AccountUtil.setRegion(context, region);
                        SDKConfig.this.preLoginRegionConfig.setRegion(region);
                        parsePreLoginConfigJson(configJson, SDKConfig.this.preLoginRegionConfig);
                        UserCenter userCenterConfig = parseLoginUcJson(ucJson);
                        SDKConfig.this.preLoginRegionConfig.setUserCenter(userCenterConfig);
                        SDKConfig.this.currentRegionConfig = SDKConfig.this.preLoginRegionConfig;
                        initCallBack.onInitSuccess();
                    } else {
                        TrackingUtils.track(Events.initial_false);
                        initCallBack.onInitFail(msg);
                    }
                } else {
                    TrackingUtils.track(Events.initial_false);
                    initCallBack.onInitFail("network_error");
                }
            }
        });
    }


    public void setCallerConfig(CallerConfig config) {
        this.callerConfig = config;
    }

    public CallerConfig getCallerConfig() {
        return callerConfig;
    }

    /**
     * Post-login stage. Unlike the pre-login request it sends only the two country codes, and both
     * transport failure and a nonzero result code report the fixed text init_fail.
     */
    public void requestPostLoginConfig(final Context context, final NeInitCallBack initCallBack) {
        IPW w = new IPW();
        String cpCountryCode = getCallerConfig().getCountryCode();
        String clientCountryCode = ToolUtils.getCountryCode();
        LogHelper.e("cpCountryCode:" + cpCountryCode);
        LogHelper.e("clientCountryCode:" + clientCountryCode);
        w.writeUTF8WithULEB128Length(cpCountryCode);
        w.writeUTF8WithULEB128Length(clientCountryCode);

        ComReq cq = new ComReq();

        cq.request(context, 3, false, w, NPSdkProtocol.APP_POST_LOGIN_CONFIG_REQ, NPSdkProtocol.APP_POST_LOGIN_CONFIG_RESP, new IHttpListener() {

            @Override
            public void response(boolean result, IPR r, String notes) {
                LogHelper.log("request postLoginConfig, response result = " + result);
                if (result) {
                    int resultCode = r.readU8();
                    String msg = r.readUTF8AsStringWithULEB128Length();

                    LogHelper.log("resultCode:" + resultCode);
                    LogHelper.log("msg:" + msg);

                    if (resultCode == 0) {
                        String region = r.readUTF8AsStringWithULEB128Length();
                        String configJson = r.readUTF8AsStringWithULEB128Length();
                        String ucJson = r.readUTF8AsStringWithULEB128Length();

                        LogHelper.log("region:" + region);
                        LogHelper.log("configJson:" + configJson);
                        LogHelper.log("ucJson:" + ucJson);

                        SDKConfig.this.setGlobalRegion(region);
                        AccountUtil.setRegion(context, region);
                        SDKConfig.this.postLoginRegionConfig.setRegion(region);
                        parsePostLoginConfigJson(configJson, SDKConfig.this.postLoginRegionConfig);
                        UserCenter userCenterConfig = parseLoginUcJson(ucJson);
                        SDKConfig.this.postLoginRegionConfig.setUserCenter(userCenterConfig);
                        // Attaches whatever preLoginRegionConfig holds now; if the pre-login stage
                        // has not succeeded, that is the still-default object.
                        SDKConfig.this.postLoginRegionConfig.setPreLogin(SDKConfig.this.preLoginRegionConfig);
                        SDKConfig.this.currentRegionConfig = SDKConfig.this.postLoginRegionConfig;
                        initCallBack.onInitSuccess();
                    } else {
                        initCallBack.onInitFail("init_fail");
                    }
                } else {
                    initCallBack.onInitFail("init_fail");
                }
            }
        });
    }

    /**
     * Copies fields from the pre-login config JSON into the given RegionConfig; missing ints read
     * as 0, missing strings as empty, and mailAuthEnable as false. The caught JSONException can
     * only come from parsing config itself. It is printed and no setter runs, so the target keeps
     * its earlier values.
     */
    private void parsePreLoginConfigJson(String config, RegionConfig preLoginConfig) {
        try {
            JSONObject configJson = new JSONObject(config);
            JSONObject notice = configJson.optJSONObject("notice");
            int nType = notice.optInt("type");
            int nVersion = notice.optInt("version");
            String nUrl = notice.optString("url");
            int nFlag = notice.optInt("flag");
            JSONObject agreement = configJson.optJSONObject("agreement");
            String aUrl = agreement.optString("url");
            int aVersion = agreement.optInt("version");
            int aFlag = agreement.optInt("flag");
            JSONObject privacy = configJson.optJSONObject("privacy");
            String pUrl = privacy.optString("url");
            int pVersion = privacy.optInt("version");
            int pFlag = privacy.optInt("flag");
            boolean mailAuthEnable = configJson.optBoolean("mailAuthEnable", false);
            JSONObject login = configJson.optJSONObject("login");
            int loginStyle = login.optInt("style");
            int uiType = login.optInt("uiType");
            JSONArray types = login.optJSONArray("types");
            List<LoginType> loginTypeList = new ArrayList<>();
            for (int i = 0; i < types.length(); i++) {
                JSONObject loginJsonObject = types.optJSONObject(i);
                LoginType loginType = new LoginType();
                int type = loginJsonObject.optInt("type");
                String name = loginJsonObject.optString("name", "");
                String icon = loginJsonObject.optString("icon", "");
                // param is a JSON object encoded as a string. An absent or malformed value falls
                // back to an empty JSONObject, so lookups on it below yield empty strings.
                String param = loginJsonObject.optString("param");
                loginType.setType(type);
                loginType.setName(name);
                loginType.setIcon(icon);
                JSONObject loginParam;
                try {
                    loginParam = new JSONObject(param);
                } catch (Exception e) {
                    loginParam = new JSONObject();
                }
                // For type 9 the appId is written to the static GoogleConfigs.CLIENT_ID before the
                // support check, so it is set even if that type is later left out of the list.
                if (type == 9) {
                    GoogleConfigs.CLIENT_ID = loginParam.optString("appId");
                }
                loginType.setParam(loginParam);
                // Types that LoginConst does not support are left out of both the original list
                // and the display list.
                if (LoginConst.isSupportType(type)) {
                    loginTypeList.add(loginType);
                }
            }
            int western = configJson.optInt("western");

            int floatWindow = configJson.optInt("floatWindow");
            String phoneCode = configJson.optString("phoneCode");
            int pubId = configJson.optInt("pubId");
            int protocolPopUpEnable = configJson.optInt("protocolPopUpEnable");
            int switchAccountEnable = configJson.optInt("switchAccountEnable");
            int protocolPopUpStyle = configJson.optInt("protocolPopUpStyle");
            preLoginConfig.setNoticeType(nType);
            preLoginConfig.setNoticeUrl(nUrl);
            preLoginConfig.setNoticeVersion(nVersion);
            preLoginConfig.setNoticeFlag(nFlag);
            preLoginConfig.setAgreementUrl(aUrl);
            preLoginConfig.setAgreementVersion(aVersion);
            preLoginConfig.setAgreementFlag(aFlag);
            preLoginConfig.setPrivacyUrl(pUrl);
            preLoginConfig.setPrivacyVersion(pVersion);
            preLoginConfig.setPrivacyFlag(pFlag);
            preLoginConfig.setLoginStyle(loginStyle);
            preLoginConfig.setUiType(uiType);
            preLoginConfig.setMailAuthEnable(mailAuthEnable);
            preLoginConfig.setOriginLoginTypes(loginTypeList);
            preLoginConfig.setProtocolPopUpStyle(protocolPopUpStyle);
            // A separate copy is filtered, so the original list given to setOriginLoginTypes still
            // contains the takeover entry.
            List<LoginType> newLoginTypes = new ArrayList<>();
            if (loginTypeList.size() > 0) {
                newLoginTypes.addAll(loginTypeList);
                // 显示用的登录方式中去掉类型 15
                CollectionEx.removeIf(newLoginTypes, new CollectionEx.Predicate<LoginType>() {
                    @Override
                    public boolean test(LoginType loginType) {
                        return loginType.getType() == LoginConst.LOGIN_TYPE_TAKEOVER;
                    }
                });
            }
            preLoginConfig.setLoginTypes(newLoginTypes);
            preLoginConfig.setWestern(western);
            preLoginConfig.setFloatWindow(floatWindow);
            preLoginConfig.setPhoneCode(phoneCode);
            preLoginConfig.setPubId(pubId);
            preLoginConfig.setProtocolPopUpEnable(protocolPopUpEnable);
            preLoginConfig.setSwitchAccountEnable(switchAccountEnable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one Menu per array element, keyed by code; a repeated code replaces the earlier menu
     * because addMenu puts into a map. The result always goes through sortUserCenter. If ucJson is
     * not a JSON array, the exception is printed and an empty UserCenter comes back.
     */
    private UserCenter parseLoginUcJson(String ucJson) {
        UserCenter centerConfig = new UserCenter();
        try {
            JSONArray ucArray = new JSONArray(ucJson);
            for (int i = 0; i < ucArray.length(); i++) {
                JSONObject object = ucArray.optJSONObject(i);
                UserCenter.Menu menu = new UserCenter.Menu();
                String code = object.optString("code", "");
                String name = object.optString("name", "");
                int show = object.optInt("show");
                int sort = object.optInt("sort");
                String link = object.optString("link");
                int version = object.optInt("version");
                menu.setCode(code);
                menu.setName(name);
                menu.setShow(show);
                menu.setSort(sort);
                menu.setLink(link);
                menu.setVersion(version);
                centerConfig.addMenu(code, menu);
            }
            return sortUserCenter(centerConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sortUserCenter(centerConfig);
    }

    /**
     * Exchange sort on the map's values by ascending sort field. For sorts 3,1,2: i=0 swaps with
     * j=1 giving 1,3,2, then i=1 swaps with j=2 giving 1,2,3. Swapping values leaves the map's
     * keys paired with other menus, so the loop below builds a new UserCenter keyed by each menu's
     * own code and fills its sorted list in the same order.
     */
    private UserCenter sortUserCenter(UserCenter ucData) {
        for (int i = 0; i < ucData.menus.size(); i++) {
            for (int j = i + 1; j < ucData.menus.size(); j++) {
                if (ucData.menus.valueAt(i).getSort() > ucData.menus.valueAt(j).getSort()) {
                    UserCenter.Menu tempMenu = ucData.menus.valueAt(i);
                    ucData.menus.setValueAt(i, ucData.menus.valueAt(j));
                    ucData.menus.setValueAt(j, tempMenu);
                }
            }
        }
        UserCenter sortedUserCenter = new UserCenter();
        for (int i = 0; i < ucData.menus.size(); i++) {
            UserCenter.Menu menu = new UserCenter.Menu();
            menu.setCode(ucData.menus.valueAt(i).getCode());
            menu.setName(ucData.menus.valueAt(i).getName());
            menu.setShow(ucData.menus.valueAt(i).getShow());
            menu.setSort(ucData.menus.valueAt(i).getSort());
            menu.setLink(ucData.menus.valueAt(i).getLink());
            menu.setVersion(ucData.menus.valueAt(i).getVersion());
            sortedUserCenter.addMenu(ucData.menus.valueAt(i).getCode(), menu);
            // Indices run 0,1,2 in order, so each call appends to the end of the new list.
            sortedUserCenter.addSortedMenus(i, menu);
        }
        return sortedUserCenter;
    }

    /**
     * Fills the post-login fields of the given RegionConfig the same way. The pay type list keeps
     * only types that NPPayType supports. A JSONException from parsing config is printed, and no
     * setter runs.
     */
    private void parsePostLoginConfigJson(String config, RegionConfig postLoginConfig) {

        try {
            JSONObject configJson = new JSONObject(config);
            JSONObject agreement = configJson.optJSONObject("agreement");
            String aUrl = agreement.optString("url");
            int aVersion = agreement.optInt("version");
            int aFlag = agreement.optInt("flag");
            JSONObject privacy = configJson.optJSONObject("privacy");
            String pUrl = privacy.optString("url");
            int pVersion = privacy.optInt("version");
            int pFlag = privacy.optInt("flag");
            JSONObject pay = configJson.optJSONObject("pay");
            JSONArray types = pay.optJSONArray("types");
            List<PayType> payTypes = new ArrayList<>();
            for (int i = 0; i < types.length(); i++) {
                JSONObject Payment = types.optJSONObject(i);
                PayType payType = new PayType();
                int type = Payment.optInt("type");
                String name = Payment.optString("name");
                String icon = Payment.optString("icon");
                Payment.optString("param");
                payType.setType(type);
                payType.setName(name);
                payType.setIcon(icon);
                if (NPPayType.isSupportType(type)) {
                    payTypes.add(payType);
                }
            }
            // Payment counts as available only with at least one supported pay type, so an empty
            // or fully unsupported types array sets canPay false. This is written to the shared
            // LocalConfig before any RegionConfig setter runs.
            localConfig.setCanPay(payTypes.size() > 0);
            int checkEnable = pay.optInt("checkEnable");
            JSONObject loginPrompt = configJson.optJSONObject("loginPrompt");
            int interval = loginPrompt.optInt("interval");
            int realNameAuth = configJson.optInt("realNameAuth");
            int floatWindow = configJson.optInt("floatWindow");
            int antiAddiction = configJson.optInt("antiAddiction");
            int pubId = configJson.optInt("pubId");
            int protocolPopUpEnable = configJson.optInt("protocolPopUpEnable");
            int unBind = configJson.optInt("unBind");
            int takeoverCond = configJson.optInt("takeoverCond");
            int cmMsgFlag = configJson.optInt("cmMsgFlag");
            int childLimitEnable = configJson.optInt("childLimitEnable");
            int childLimitAge = configJson.optInt("childLimitAge");

            postLoginConfig.setAgreementUrl(aUrl);
            postLoginConfig.setAgreementVersion(aVersion);
            postLoginConfig.setAgreementFlag(aFlag);

            postLoginConfig.setPrivacyUrl(pUrl);
            postLoginConfig.setPrivacyVersion(pVersion);
            postLoginConfig.setPrivacyFlag(pFlag);

            postLoginConfig.setChildLimitEnable(childLimitEnable);
            postLoginConfig.setChildLimitAge(childLimitAge);
            postLoginConfig.setPayTypes(payTypes);
            postLoginConfig.setInterval(interval);
            postLoginConfig.setRealNameAuth(realNameAuth);
            postLoginConfig.setFloatWindow(floatWindow);
            postLoginConfig.setAntiAddiction(antiAddiction);
            postLoginConfig.setPubId(pubId);
            postLoginConfig.setCheckEnable(checkEnable);
            postLoginConfig.setProtocolPopUpEnable(protocolPopUpEnable);
            postLoginConfig.setUnBind(unBind);
            postLoginConfig.setTakeoverCond(takeoverCond);
            postLoginConfig.setCmMsgFlag(cmMsgFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
