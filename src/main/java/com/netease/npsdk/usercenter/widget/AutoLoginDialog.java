/*
 * Non-cancelable dialog that starts a token login with the stored user id and session as soon as
 * it is constructed. autoLogin maps a zero server result to LOGIN_SUCCESS, any other result to
 * LOGIN_ERROR, and a request failure to NETWORK_ERROR. All three go through handlerResponse, which
 * first dismisses the dialog. Success uploads the push token and info, records accounts,
 * broadcasts "AutoLoginSuccess" and runs the login-success chain. A network error reports
 * loginFail to the listener. A login error shows a ban tip, clears a type -2 login, or reopens a
 * login page chosen by login type and clears stored account state.
 */
package com.netease.npsdk.usercenter.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.push.PushUtils;
import com.netease.npsdk.sh.api.LoginApi;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.sh.login.NeWelsalixLoginFragment;
import com.netease.npsdk.sh.login.NeEmailLoginFragment;
import com.netease.npsdk.sh.login.NeLoginFragment;
import com.netease.npsdk.sh.login.NePhonePassWordFragment;
import com.netease.npsdk.sh.login.NeUserBannedTipFragment;
import com.netease.npsdk.sh.login.SecondLoginFragment;
import com.netease.npsdk.sh.login.chain.LoginSuccessChainManager;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class AutoLoginDialog extends Dialog {
	/**
	 * Values for the what argument of handlerResponse.
	 */
	private static final int LOGIN_SUCCESS   = 1;
	private static final int LOGIN_ERROR = 2;
	private static final int NETWORK_ERROR   = 3;
	private static final int AUTO_LOGIN_TIME = 1000;

	/**
	 * Set when a successful response arrives. handlerResponse subtracts it from the current time
	 * to log a duration.
	 */
	private long sendSuccessTime ;


	Activity mContext;

	public AutoLoginDialog(Activity ctx) {
		super(ctx, ResourceUtils.getThemeId(ctx, "ne_dialog_style"));
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
		this.mContext = ctx;
		// Android requires requestFeature before setContentView, which runs later in onCreate.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The request starts during construction, before show. handlerResponse therefore dismisses
		// only if the dialog is showing.
		autoLogin();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = View.inflate(getContext(), ResourceUtils.getLayoutId(getContext(), "ne_sh_auto_login"), null);
		setContentView(root);
	}

	public void autoLogin(){
		TrackingUtils.track(Events.login_auto);
		// Read once before the request and captured by the callback.
		final long userid = UserInfo.getUserId();
		final String session = UserInfo.getSessionId();
		LoginApi.LoginReqParam loginParams = new LoginApi.LoginReqParam();
		loginParams.setUserId(userid);
		loginParams.setSession(session);

		LoginApi.tokenLogin(mContext, loginParams, new LoginApi.Callback() {
			@Override
			public void onSuccess(LoginRespChunk bean) {
				String errMsg = bean.msg;
				int resultCode = bean.result;
				if (resultCode == 0) {
					UserInfo.setCurrentUser(bean);
					TrackingUtils.trackAutoLoginResult(true, UserInfo.getLoginType(), "");
					// Taken just before handlerResponse, so the logged duration covers only the
					// step between these two calls.
					sendSuccessTime = SystemClock.elapsedRealtime();
					handlerResponse(LOGIN_SUCCESS, resultCode, ResourceUtils.getString(getContext(), "np_a_user_logined_toastmsg"));
				} else {
					TrackingUtils.trackAutoLoginResult(false, UserInfo.getLoginType(), errMsg);
					handlerResponse(LOGIN_ERROR, resultCode, errMsg);
				}
			}

			@Override
			public void onFailure(String errMsg) {
				TrackingUtils.trackAutoLoginResult(false, UserInfo.getLoginType(),errMsg);
				// -1 stands for no server result code.
				handlerResponse(NETWORK_ERROR, -1, ResourceUtils.getString(getContext(), "np_u_network_error_toastmsg"));
			}
		});

	}



	protected int getResourceId(String name){
		return ResourceUtils.getResourceId(this.getContext(), name);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A single back press is consumed. Only auto-repeat events from a held key reach the
		// default handler, and setCancelable(false) also applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	private void handlerResponse(int what, int resultCode, String errMsg) {
		// Dismissing first means no login page opened below is covered by this dialog.
		if (isShowing()){
			dismiss();
		}

		switch (what) {
			case LOGIN_SUCCESS:

				long sendSuccessMessageTime = SystemClock.elapsedRealtime();
				long sendMessageDuration = sendSuccessMessageTime - sendSuccessTime;
				Log.e("sendMessageDuration", String.valueOf(sendMessageDuration));
				// 登录成功后上报 FCM token
				PushUtils.pushFCMToken(mContext);
				// 再发GC info
				ToolUtils.upLoadInfo(mContext);

				// Guest logins also store their id and session as a guest account.
				if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_VISITOR) {
					// 记录游客账号
					String id = String.valueOf(UserInfo.getUserId());
					String sessionId = UserInfo.getSessionId();
					AccountUtil.recordGuestAccount(mContext, id, sessionId);
				}

				AccountUtil.updateHistoryAccount(mContext, NPUserCenter.instance().accountList);
				AccountUtil.recordAccount(mContext, true);

				// 发送登录成功的广播
				Intent intent3 = new Intent();
				intent3.setAction("AutoLoginSuccess");
				mContext.sendBroadcast(intent3);

                NPUserInfo mUserInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
                // The chain gets a snapshot of the current user and is registered with
                // WelsalixLoginUtils before process() runs.
                LoginSuccessChainManager loginSuccessChainManager = new LoginSuccessChainManager(LoginSuccessChainManager.getLoginChains(), mContext, mUserInfo);

                WelsalixLoginUtils.getInstance().setReqSuccessChainManager(loginSuccessChainManager);
                loginSuccessChainManager.process();
                break;

			// NETWORK_ERROR and any unknown code share this branch. The break keeps it from
			// running into LOGIN_ERROR.
			case NETWORK_ERROR:
			default:
				Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
				IUtils.setLoginFlag(false);
				NPUserCenter.instance().getLoginListener().loginFail(errMsg);
                break;
			case LOGIN_ERROR:
				// A banned account (3113) gets only the ban tip. Stored login state is left
				// untouched.
				if (resultCode == 3113) {
			        // 账号被封
                    NeUserBannedTipFragment.newInstance(errMsg, "dialog_login").showDialogFragment(mContext.getFragmentManager());
					break;
				}

				// For login type -2, the stored token and flags are cleared and the listener
				// receives the fixed reason "CustomerLoginTokenInvalid". It returns without a
				// toast or login page.
				if (UserInfo.getLoginType() == -2) {
					// 清理登录状态并上报失败
					AccountUtil.setLoginToken(mContext, "");
					AccountUtil.setLoginFlag(mContext, false);
					IUtils.setLoginFlag(false);
					NPUserCenter.instance().getLoginListener().loginFail("CustomerLoginTokenInvalid");
					return;
				}
				String error = ResourceUtils.getString(getContext(), "np_u_invalid_login");
				Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();

				FragmentManager fm = mContext.getFragmentManager();
                // The tag check keeps a second SecondLoginFragment from being added on repeated
                // errors.
                if (fm.findFragmentByTag("SecondLoginFragment") == null) {
                    SecondLoginFragment secondLoginFragment = new SecondLoginFragment();
                    FragmentTransaction transaction_phone = mContext.getFragmentManager().beginTransaction();
                    transaction_phone.add(secondLoginFragment, "SecondLoginFragment");
                    transaction_phone.commitAllowingStateLoss();
                }

				FragmentTransaction welsalixTransaction = fm.beginTransaction();
				// Only phone SMS, phone password and email password logins reopen a page. The
				// inner switch then matches the raw values 1, 2 and 3, and any other value opens
				// nothing.
				if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_PHONE_SMS || UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_PHONE_PSWD || UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_EMAIL_PSWD) {
					switch (UserInfo.getLoginType()) {
						case 1: // 跳转到首页
							NeLoginFragment mLoginFragment = new NeLoginFragment();
							Bundle bundle = new Bundle();
							bundle.putBoolean("islogin", false);
							bundle.putBoolean("isshow", true);
							bundle.putInt("PageLevel", 1);
							// issecond is true for every uiType except 0.
							if (SDKConfig.getRegionConfig().getUiType() == 0){
								bundle.putBoolean("issecond", false);
							}else{
								bundle.putBoolean("issecond", true);
							}
							mLoginFragment.setArguments(bundle);
							welsalixTransaction.add(mLoginFragment, "NeLoginFragment");
							welsalixTransaction.commitAllowingStateLoss();
							break;
						case 2: // 跳转到输入密码界面
							// Opens the password page with the stored account, allowing state
							// loss.
							NePhonePassWordFragment.newInstance(true, UserInfo.getAccount(), false).showAllowingStateLoss(fm,"NePhonePassWordFragment");
							break;
						case 3:
							// Only uiType 3 shows the Welsalix page. Every other uiType falls back
							// to email login.
							if (SDKConfig.getRegionConfig().getUiType() == 3) {
								NeWelsalixLoginFragment mNeWelsalixLoginFragment = new NeWelsalixLoginFragment();
								Bundle bundle_welsalix = new Bundle();
								bundle_welsalix.putBoolean("isshow", true);
								bundle_welsalix.putBoolean("issecond", false);
								LogHelper.log("+++++++++++");
								mNeWelsalixLoginFragment.setArguments(bundle_welsalix);
								welsalixTransaction.add(mNeWelsalixLoginFragment, "NeWelsalixLoginFragment");
								welsalixTransaction.commitAllowingStateLoss();
							} else {
								// 展示邮箱登录
								NeEmailLoginFragment emailLoginFragment = new NeEmailLoginFragment();
								Bundle bundleemail = new Bundle();
								bundleemail.putInt("oType", 1);
								emailLoginFragment.setArguments(bundleemail);
								welsalixTransaction.add(emailLoginFragment, "NeEmailLoginFragment");
								welsalixTransaction.commitAllowingStateLoss();
							}
							break;
						default:
							break;
					}
				}
				// Runs for every login error that is neither a ban nor type -2: it clears the
				// account, token and both login flags after any page is opened.
				AccountUtil.clearAccount(mContext,"");
				AccountUtil.setLoginToken(mContext, "");
				AccountUtil.setLoginFlag(mContext,false);
				IUtils.setLoginFlag(false);
				break;

		}
	}

}
