/*
 * Builds the third-party sign-in screen from the region configuration and routes its taps to a
 * login or to closing the UI. onCreateView reads two flags from the arguments, then initView finds
 * each view by resource name. It picks the logo from the region code, hands the full login type
 * list to a SubLoginView, and inflates one button for each of the first one or two types chosen by
 * the UI type. Taps on these buttons and on SubLoginView entries both go to invokeLoginByType,
 * while the close and back icons go through onNoDoubleClick.
 */
package com.netease.npsdk.sh.login;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.customview.SubLoginView;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class NeThridLoginFragment extends BaseFragment {
	private ImageView imBack;
	private ImageView imLogo;
	private ImageView imClose;
	private SubLoginView llLoginTypes;
	private LinearLayout llLoginTypesThrid;
	private List<LoginType> mList = new ArrayList<LoginType>();
	private List<LoginType> mListContent = new ArrayList<LoginType>();
	private boolean isShow;
	private boolean isSecond = false;
	/**
	 * Minimum gap in milliseconds between two accepted taps on the inflated login buttons, checked
	 * against lastClickTime2.
	 */
	private final int MIN_CLICK_DELAY_TIME = 500;
	private long lastClickTime = 0;
	private long lastClickTime2 = 0;

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer,
							 Bundle pSavedInstanceState) {
		super.onCreateView(pInflater, pContainer, pSavedInstanceState);
		View lRootView = pInflater.inflate(
				ResourceUtils.getLayoutId(getActivity(),
						"ne_sh_third_login_fragment"), pContainer);
		TrackingUtils.track(Events.login_first_true);
		// The caller must set an arguments bundle, or this call throws; a missing key reads as
		// false.
		Bundle lArguments = getArguments();
		isShow = lArguments.getBoolean("isshow");
		isSecond = lArguments.getBoolean("issecond");
		initView(lRootView);
		return lRootView;
	}

	private void initView(View pView){

		imBack = (ImageView) pView.findViewById(ResourceUtils.getResourceId(getActivity(),
				"im_back"));
		imBack.setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the back icon's space, so the header does not shift
		// when it is hidden.
		if(isShow){
			imBack.setVisibility(View.VISIBLE);
		}else{
			imBack.setVisibility(View.INVISIBLE);
		}
		imLogo = (ImageView)pView.findViewById(ResourceUtils.getResourceId(getActivity(),
				"im_logo"));
		LogHelper.log("code++++" + SDKConfig.getRegionConfig().getWestern());

		// Region codes 1 to 6 each select a different logo drawable and 7 hides the logo. Any
		// other value leaves the logo as the layout defines it.
		int code = SDKConfig.getRegionConfig().getWestern();
		switch (code){
			case 1:
				imLogo.setVisibility(View.VISIBLE);
				imLogo.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(),
						"ne_sh_icon_sdk_login_logo_l"));
				break;
			case 2:
				imLogo.setVisibility(View.VISIBLE);
				imLogo.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(),
						"ne_sh_icon_sdk_login_logo"));
				break;
			case 3:
				imLogo.setVisibility(View.VISIBLE);
				imLogo.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(),
						"ne_sh_logo_sdk_welsalix_game_l"));
				break;
			case 4:
				imLogo.setVisibility(View.VISIBLE);
				imLogo.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(),
						"ne_sh_logo_sdk_welsalix_game_r"));
				break;
			case 5:
				imLogo.setVisibility(View.VISIBLE);
				imLogo.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(),
						"ne_sh_icon_sdk_login_bc_logo_1"));
				break;
			case 6:
				imLogo.setVisibility(View.VISIBLE);
				imLogo.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(),
						"ne_sh_icon_sdk_login_bc_logo"));
				break;
			case 7:
				//隐藏Logo
				imLogo.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
		}
		imClose = (ImageView) pView.findViewById(ResourceUtils.getResourceId(getActivity(),
				"close"));
		imClose.setOnClickListener(this);
		llLoginTypes = (SubLoginView) pView.findViewById(ResourceUtils.getResourceId(getActivity(),
				"login_types"));
		// When isSecond is true the list is hidden, but it is still initialised and given its
		// click listener below.
		if(!isSecond){
			llLoginTypes.setVisibility(View.VISIBLE);
		}else{
			llLoginTypes.setVisibility(View.INVISIBLE);
		}
		List<LoginType> list = SDKConfig.getRegionConfig().getLoginTypes();
		llLoginTypes.initSubLoginList(getActivity());
		llLoginTypes.setLoginTypeClickListener(new SubLoginView.LoginTypeClickListener() {
			@Override
			public void onLoginTypeClick(LoginType pLoginType) {
				invokeLoginByType(pLoginType);
			}
		});
		//主登录界面第三方登录方式路由
		llLoginTypesThrid = (LinearLayout) pView.findViewById(ResourceUtils.getResourceId(getActivity(),
				"login_types_third"));
		// UI type 2 takes the first two configured login types and UI type 1 takes the first one.
		// If the list is too short, or the UI type is anything else, mListContent stays empty and
		// no buttons are added. For example, three configured types with UI type 2 give two
		// buttons, but one configured type with UI type 2 gives none.
		switch(SDKConfig.getRegionConfig().getUiType()){
			case 2:
				if(list.size()>=2){
					// subList is only a view of the configured list, so it is copied into a new
					// ArrayList.
					mListContent = new ArrayList<LoginType>(list.subList(0,2));
				}
				break;
			case 1:
				if(list.size()>=1){
					mListContent = new ArrayList<LoginType>(list.subList(0,1));
				}
				break;
			default:
				break;
		}
		int size = mListContent.size();
		for(int index = 0;index<size;index++){
			final LoginType loginType = mListContent.get(index);
			final LinearLayout ll = (LinearLayout) LayoutInflater.from(getActivity()).inflate
					(ResourceUtils.getLayoutId(getActivity(), "ne_sh_item_login_button"),
							null, false);
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				// All these buttons share lastClickTime2, and it is updated even for ignored taps,
				// so a steady run of taps keeps being ignored. Taps at 0, 400 and 800 ms run only
				// the first, because 800 - 400 is under 500.
				long currentTime = System.currentTimeMillis();
				if (currentTime - lastClickTime2 > MIN_CLICK_DELAY_TIME) {
					invokeLoginByType(loginType);
				}
				lastClickTime2 = currentTime;
				}
			});
			ImageView im = (ImageView) ll.findViewById(ResourceUtils.getResourceId(getActivity(),
					"icon"));
			TextView tv = (TextView) ll.findViewById(ResourceUtils.getResourceId(getActivity(),
					"text"));
			// Types 8, 16 and 9 set their own label, icon and background, and type 9 also switches
			// the label to a gray color list. Any other type keeps the item layout's defaults.
			switch (loginType.getType()) {
				case 8:
					tv.setText("Sign in with Facebook");
					im.setImageResource(ResourceUtils.getDrawableId(
							getActivity(),
							"ne_sh_social_facebook"));
					ll.setBackgroundResource(ResourceUtils.getDrawableId(
							getActivity(),
							"ne_sh_facebook_login"));
					break;
				case 16:
					tv.setText("Sign in with Twitter");
					im.setImageResource(ResourceUtils.getDrawableId(
							getActivity(),
							"ne_sh_selector_icon_twitter_no_bg"));
					ll.setBackgroundResource(ResourceUtils.getDrawableId(
							getActivity(),
							"ne_sh_twitter_login"));
					break;

				case 9:
					tv.setText("Sign in with Google");
					ColorStateList lColorStateList = getActivity().getResources().getColorStateList(
							ResourceUtils.getColorId(getActivity(),
									"ne_sh_text_gray"));
					tv.setTextColor(lColorStateList);
					im.setImageResource(ResourceUtils.getDrawableId(
							getActivity(),
							"ne_sh_social_google"));
					ll.setBackgroundResource(ResourceUtils.getDrawableId(
							getActivity(),
							"ne_sh_google_login"));
					break;
				default:
					break;
				}
			// Each button fills the width and is 40 dp tall, with 5 dp above and below, converted
			// through dip2pixel.
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					dip2pixel(40));
			lp2.setMargins(0, dip2pixel(5), 0, dip2pixel(5));
			llLoginTypesThrid.addView(ll,lp2);
			}

		}

	/**
	 * Views are matched by resource ids, which are looked up by name on each tap.
	 */
	@Override
	public void onNoDoubleClick(View v) {
		int lId = v.getId();
		if (ResourceUtils.getResourceId(getActivity(), "close") == lId) {
			TrackingUtils.track(Events.login_first_close);
			// If no login has completed yet, the registered login listener is told that the login
			// UI closed before the fragment closes. After a login, only close() runs.
			if(!IUtils.getLoginFlag()){
				//SDK主动退出
				NPLoginListener loginListener = NPUserCenter.instance().getLoginListener();
				loginListener.loginUiClose();
			}
			close();
		}else if(lId == ResourceUtils.getResourceId(getActivity(), "im_back") ){
				// Back only dismisses this fragment, leaving whatever is beneath it on screen.
				this.dismissAllowingStateLoss();
		}
	}
}
