/*
 * Shows the dialog that prompts the user to bind an account after login. Close and bind both store
 * the current time under the user id in the LoginPrompt preferences, set the login flag and report
 * loginSuccess to the login listener, then close shuts all login fragments and this dialog while
 * bind starts NeBindAccountActivity. loginReported is set only by bind and stops both paths from
 * reporting again once bind has reported.
 */
package com.netease.npsdk.sh.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.profile.bind.NeBindAccountActivity;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/** 登录后绑定账号提示弹出框 */
public class NeLoginPromptFragment extends BaseFragment implements View.OnClickListener {

	private Button btnBind;
	private RelativeLayout imClose;
	/**
	 * Becomes true when bind reports loginSuccess; later bind or close taps then skip the report.
	 */
	private boolean loginReported;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		LogHelper.log("NeLoginPromptFragment onCreateView");
		View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_bind_alert_fragment"), container);
		initView(view);
		return view;
	}

	private void initView(View view) {
		imClose = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
		imClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing records the dismissal time and sets the login flag before reporting
				// loginSuccess (unless bind already reported it), then closes every login fragment and this dialog.
				modifyAgreeStatus(String.valueOf(UserInfo.getUserId()), System.currentTimeMillis());
				IUtils.setLoginFlag(true);
				NPUserInfo userinfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(),
						UserInfo.getExtend());
				if (!loginReported) {
					NPUserCenter.instance().getLoginListener().loginSuccess(userinfo);
				}
				WelsalixLoginUtils.getInstance().closeAllFragment(getActivity());
				close();
			}
		});
		btnBind = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "bind"));
		btnBind.setOnClickListener(this);
	}

	// 按用户记录关闭提示的时间
	public void modifyAgreeStatus(String userId, long time) {
		// Keyed by the user id as a string, so each user keeps one latest timestamp, overwritten
		// on every close or bind; commit() writes synchronously.
		SharedPreferences sp = getActivity().getSharedPreferences("LoginPrompt", Context.MODE_PRIVATE);
		sp.edit().putLong(userId, time).commit();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtils.getResourceId(getActivity(), "bind")) {
			modifyAgreeStatus(String.valueOf(UserInfo.getUserId()), System.currentTimeMillis());
			IUtils.setLoginFlag(true);
			NPUserInfo userinfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(),
					UserInfo.getExtend());
			if (!loginReported) {
				loginReported = true;
				NPUserCenter.instance().getLoginListener().loginSuccess(userinfo);
			}
			// The bind screen starts while this dialog stays shown, so close can still be tapped
			// later without a second loginSuccess.
			Intent intent = new Intent(getActivity(), NeBindAccountActivity.class);
			startActivity(intent);
		}
	}
}
