/*
 * Requests the app configuration from the server during startup and unpacks the binary reply into
 * static fields that other code reads afterwards. initLoginConfig sends the request, and its
 * listener decodes the reply field by field. It fills the login and payment method lists and
 * copies per-method JSON parameters into the shared WXfg and GoogleConfigs settings. All state is
 * static, so each successful reply overwrites what an earlier one stored, while a failed request
 * leaves it untouched. The passed callback learns the outcome, and NPConst.INIT_SUCCESS records it
 * for other code.
 */
package com.netease.npsdk.sh.login.bean;

import android.content.Context;
import android.text.TextUtils;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPPayType;
import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.npsdk.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化(appconfig)得到的配置信息
 */
@Deprecated
public class LoginInfo {

	// 登录类型列表
	private static List<LoginType> mListLoginTypes = new ArrayList<LoginType>(); //登陆方式列表
	private static List<PayType> mListPayTypes = new ArrayList<PayType>(); // 开启支付方式列表
	private static int mFloatView = 0; //浮点窗配置
	private static int mPayStatus = -1; //中止状态配置
	private static int mRegion = 1;
	private static String mAgreeMentUrl; //协议URL
	private static String mDownloadUrl; //下载地址
	private static String mPrompt; //获取链接前提示
	private static String mPrivacyUrl; //隐私政策链接
	private static String mAnnouncementUrl = ""; //公告地址
	private static int mAnnouncementType = 0; //公告弹窗类型
	private static int mAnnouncementVersion = -1; //公告版本
	public static int mHavePass = 0; //是否设过密码
	private static int mType = 0; //图标显示类型
	private static int mInterval = -1; //轮询间隔时间
	private static String mAreaCode = "886"; //区号
	private static long mPubId = 0; //渠道号
	private static long mUnderAgeVersion = -1; //未成年人协议版本
	private static String mUnderAgeUrl = ""; //未成人年信息保护平台地址
	private static String cmccUrl;
	private static String ctccUrl;
	private static String cuccUrl;
	private static long mAgreeMentVersion; //服务协议版本
	private static long mPrivacyVersion; //隐私政策版本
	private static boolean canPay;
	private static long antiAddiction = 0l;
	private static long loginStyle = 0l;
	private static String countryCode;
	private static String continentCode;
	private static long accountCloseFlag = 0L;
	private static long isWestern=0L;
	private static long privacyFlag=0L;
	private static long agreementShowFlag=0L;
	private static long sdkShowFlag;
	private static long serviceShowFlag;
	private static long minorReportFlag;
	private static String sdkListUrl;
	private static String tipsUrl;
	private static long tipsVersion;
	private static long isRealNameAuth;

	private static String tipsLang;

	private static String minorReportUrl;

    /**
     * 是否为静默登录
     * @return
     */
    public static boolean isSilentLogin() {
		// Only a value of exactly 1 counts as silent; the default 0 and any other value sent by
		// the server mean normal login.
		return loginStyle == 1;
	}

	public static boolean agreementShowFlagOpen(){
		// Follows the same rule as isSilentLogin: only 1 means open, so this returns false until a
		// reply sets the flag to 1.
		return agreementShowFlag == 1;
	}

	/**
	 * Runs asynchronously: the method returns once the request is issued. Each response then
	 * reaches initCallBack through exactly one of onInitSuccess or onInitFail.
	 */
	public static void initLoginConfig(Context c, final NeInitCallBack initCallBack) {
		IPW pw = new IPW();
		pw.writeUTF8WithULEB128Length("");
		ComReq cq = new ComReq();
		cq.request(c, 1, false, pw, 130, 131, new IHttpListener() {

			@Override
			public void response(boolean result, IPR pr, String notes) {
				LogHelper.log("initLoginConfig: response result1 = "+result);
				if (result) {
					// resultCode and msg are only logged. Success is decided by the transport
					// result and by the login list size checked at the end.
					int resultCode = pr.readU8();
					String msg = pr.readUTF8AsStringWithULEB128Length();
					LogHelper.log("resultCode+++++++++++++" + resultCode);
					LogHelper.log("msg+++++++++++++" + msg);
					isWestern = pr.readU64();
					isRealNameAuth = pr.readU64();
					int loginSize = pr.readU16();
					LogHelper.log("loginSize+++++++++++++" + loginSize);
					// Clearing before refilling keeps a repeated init from duplicating entries. If
					// result is false this step is never reached and the old list survives.
					mListLoginTypes.clear();
					for (int i = 0; i < loginSize; i++) {
						LoginType login = new LoginType();
						login.setType(pr.readI32());
						login.setName(pr.readUTF8AsStringWithULEB128Length());
						login.setIcon(pr.readUTF8AsStringWithULEB128Length());
						String param = pr.readUTF8AsStringWithULEB128Length();
						// An empty param leaves the entry without parameters. Malformed JSON is
						// printed and the entry is still added, just without parameters.
						if (!TextUtils.isEmpty(param)) {
							try {
								JSONObject object = new JSONObject(param);
								login.setParam(object);
								switch (login.getType()) {
									// 微信登录参数
									case 7:
										// optString yields "" for a missing key, so an absent key
										// clears the value rather than keeping an earlier one.
										WXfg.APPID = object.optString("appId");
										WXfg.APP_SECRET = object.optString("appSecret");
										WXfg.MCHID = object.optString("mchId");
										WXfg.APIKEY = object.optString("apiKey");
										WXfg.NOTIFY_URL = object.optString("callbackUrl");
										LogHelper.log("appid+++++++++++++" + WXfg.APPID);
										break;
									// Google 登录参数
									case 9:
										GoogleConfigs.CLIENT_ID=object.optString("appId");
										LogHelper.log("googleid+1++++++++++++"+GoogleConfigs.CLIENT_ID);
										if (TextUtils.isEmpty(GoogleConfigs.CLIENT_ID)){
											LogHelper.log("Please configure the google Client ID");
										}
										break;
									default:
										break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						mListLoginTypes.add(login);
					}
					mListPayTypes.clear();
					int paySize=pr.readU16();
					// An empty payment list is not an error: canPay becomes false, but init can
					// still succeed.
					canPay = paySize > 0;
					LogHelper.log("payList size+++++++++" + paySize);
					for (int i = 0; i < paySize; i++) {
						PayType payType=new PayType();
						payType.setType(pr.readI32());
						payType.setName(pr.readUTF8AsStringWithULEB128Length());
						payType.setIcon(pr.readUTF8AsStringWithULEB128Length());
						String param = pr.readUTF8AsStringWithULEB128Length();
						if (!TextUtils.isEmpty(param)) {
							try {
								JSONObject object = new JSONObject(param);
								payType.setParam(object);
								// The payment list is parsed after the login list, so when both
								// carry these parameters, a payment entry here overwrites the WXfg
								// values set by a type 7 login entry.
								if (payType.getType() == NPPayType.PAY_TYPE_WX) {
									WXfg.APPID = object.optString("appId");
									WXfg.APP_SECRET = object.optString("appSecret");
									WXfg.MCHID = object.optString("mchId");
									WXfg.APIKEY = object.optString("apiKey");
									WXfg.NOTIFY_URL = object.optString("callbackUrl");
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						mListPayTypes.add(payType);
						LogHelper.log("init type name+++++++++"+payType.getName());
					}

					// The reader consumes fields strictly in sequence. Every read from here on
					// must keep the reply's order and width (U8, U16, U32, U64, I8 or
					// length-prefixed string). Adding, dropping or reordering one shifts every
					// later value.
					mAgreeMentVersion = pr.readU64();
					mAgreeMentUrl = pr.readUTF8AsStringWithULEB128Length();
					mType=pr.readU16();
					// 未使用的字段，跳过
					pr.readU16();
					// Read as a signed byte, unlike the unsigned widths around it.
					mFloatView = pr.readI8();
					mPayStatus = pr.readU8();//中止状态配置
					mDownloadUrl=pr.readUTF8AsStringWithULEB128Length();
					mPrompt=pr.readUTF8AsStringWithULEB128Length();
					mPrivacyUrl=pr.readUTF8AsStringWithULEB128Length();
					mPrivacyVersion=pr.readU64();
					LogHelper.log("mFloatView++++++" + mFloatView);
					LogHelper.log("agreeMentUrl++++++" + mAgreeMentUrl);
					LogHelper.log("privacyUrl++++++" + mPrivacyUrl);
					String notice= pr.readUTF8AsStringWithULEB128Length();
					LogHelper.log("notice+++++++++"+notice);
					// When notice is empty or unparsable, the three announcement fields keep their
					// previous values. When it parses but lacks a key, optInt gives 0 and
					// optString gives "", so a missing "version" turns the -1 default into 0.
					if (!TextUtils.isEmpty(notice)) {
						try {
							JSONObject object = new JSONObject(notice);
							mAnnouncementType = object.optInt("type");
							mAnnouncementVersion = object.optInt("version");
							mAnnouncementUrl = object.optString("url");
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					String loginPrompt= pr.readUTF8AsStringWithULEB128Length();
					LogHelper.log("loginPrompt+++++++++"+loginPrompt);
					if (!TextUtils.isEmpty(loginPrompt)) {
						try {
							JSONObject obj = new JSONObject(loginPrompt);
							// A missing "interval" likewise yields 0, replacing the -1 default.
							mInterval = obj.optInt("interval");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					LogHelper.log("mInterval+++++++++"+mInterval);
					LogHelper.log("mAnnouncementType++++++" + mAnnouncementType);
					LogHelper.log("mAnnouncementVersion++++++" + mAnnouncementVersion);
					LogHelper.log("mAnnouncementUrl++++++" + mAnnouncementUrl);
					// Overwrites the "886" default with whatever string the reply holds, including
					// an empty one.
					mAreaCode= pr.readUTF8AsStringWithULEB128Length();
					LogHelper.log("mAreaCode+++++++++"+mAreaCode);
					mUnderAgeVersion = pr.readU64();
					mUnderAgeUrl = pr.readUTF8AsStringWithULEB128Length();
					mPubId = pr.readU64();
					LogHelper.log("mPubId+++++++++"+mPubId);
					cmccUrl = pr.readUTF8AsStringWithULEB128Length();
					ctccUrl = pr.readUTF8AsStringWithULEB128Length();
					cuccUrl = pr.readUTF8AsStringWithULEB128Length();
					LogHelper.log("mAgreeMentVersion++++++" + mAgreeMentVersion);
					LogHelper.log("mPrivacyVersion++++++" + mPrivacyVersion);
					LogHelper.log("mUnderAgeVersion+++++++++"+mUnderAgeVersion);
					antiAddiction=pr.readU64();
					loginStyle = pr.readU64();
					LogHelper.log("loginStyle+++++++++"+loginStyle);
					countryCode = pr.readUTF8AsStringWithULEB128Length();
					continentCode = pr.readUTF8AsStringWithULEB128Length();
					LogHelper.log("countryCode+++++++++"+countryCode);
					LogHelper.log("continentCode+++++++++"+continentCode);

                    // These flags are unsigned 32-bit values stored in long fields, which hold the
                    // full range without turning negative.
                    privacyFlag = pr.readU32();
                    LogHelper.log("privacyFlag+++++++++" + privacyFlag);
					agreementShowFlag=pr.readU32();
					LogHelper.log("agreementShowFlag+++++++++" + agreementShowFlag);
					accountCloseFlag = pr.readU32();
					sdkShowFlag = pr.readU32();
					sdkListUrl = pr.readUTF8AsStringWithULEB128Length();
					serviceShowFlag = pr.readU32();
					tipsUrl = pr.readUTF8AsStringWithULEB128Length();
					tipsVersion = pr.readU64();
					tipsLang = pr.readUTF8AsStringWithULEB128Length();
					minorReportFlag = pr.readU32();
					minorReportUrl = pr.readUTF8AsStringWithULEB128Length();
					mScoreFlag = pr.readU32();
					mScoreUrl = pr.readUTF8AsStringWithULEB128Length();
					LogHelper.log("accountCloseFlag:" + accountCloseFlag);
					LogHelper.log("sdkShowFlag:" + sdkShowFlag);
					LogHelper.log("sdkListUrl:" + sdkListUrl);
					LogHelper.log("serviceShowFlag:" + serviceShowFlag);
					LogHelper.log("tipsUrl:" + tipsUrl);
					LogHelper.log("tipsVersion:" + tipsVersion);
					LogHelper.log("tipsLang:" + tipsLang);
					LogHelper.log("minorReportFlag:" + minorReportFlag);
					LogHelper.log("minorReportUrl:" + minorReportUrl);
					LogHelper.log("mScoreFlag+++++++++" + mScoreFlag);
					LogHelper.log("mScoreUrl+++++++++" + mScoreUrl);

					//判断是否请求成功，返回回调
					if(mListLoginTypes.size()!=0){
						NPConst.INIT_SUCCESS = true;
						initCallBack.onInitSuccess();
					}else{
						NPConst.INIT_SUCCESS = false;
						initCallBack.onInitFail("init_fail");
					}
				} else {
					// The transport failed, so no field or list above was changed and values from
					// any earlier successful init remain.
					initCallBack.onInitFail("init_fail");
					NPConst.INIT_SUCCESS = false;
				}
				LogHelper.log("AppConfigResp end");
			}

		});
	}

	/**
	 * Although declared after the method, these are initialized when the class loads, before any
	 * reply can write them.
	 */
	private static String mScoreUrl;
	private static long mScoreFlag = 0L;

}
