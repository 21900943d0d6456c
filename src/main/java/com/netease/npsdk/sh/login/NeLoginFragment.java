/*
 * Builds the phone-number login dialog: onCreateView reads its flags from the fragment arguments
 * and logs a tracking event by page level, then initView binds the views, picks a logo from the
 * region config, prefills the number and area code, and registers the fragment as click listener
 * for its controls. onNoDoubleClick then acts on the clicked view id: submitting the number asks
 * VerifyCodeProtocol for an SMS code and opens VerifyCodeFragment on success, while other ids
 * switch to password or email login, close, go back or clear the field. A text watcher strips
 * spaces and restyles the input and the next button, and the area-code list overlay is opened by
 * the area code row and hidden by any touch on the dialog window.
 */
package com.netease.npsdk.sh.login;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.customview.SubLoginView;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.protocol.VerifyCodeProtocol;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.lang.reflect.Field;

/** 登录首页弹出框 */
public class NeLoginFragment extends BaseFragment {
	private ImageView imClean, imClose;
	private Button btnNext;
	private ListView mListView;
	private RelativeLayout llAreaCode, llShowAreaCode;
	private LinearLayout llPhoneNumber, llPhoneNumberInput;
	private EditText edMobileNumber;
	private TextView tvAreaCode;
	private ImageView imLogo;
	private View view;
	private SubLoginView llLoginTypes;

	/**
	 * Area code and number taken from the saved account, e.g. "852-91234567" gives "852" and
	 * "91234567"; mMoblieNumber is reused later for the number being submitted.
	 */
	private String mCode;
	private String mMoblieNumber;

	/**
	 * Assigns the final click-delay field and flag defaults; isLogined, isShowBack and isSecond
	 * are overwritten from the arguments in onCreateView.
	 */
	public NeLoginFragment() {
		MIN_CLICK_DELAY_TIME = 500;
		lastClickTime = 0l;
		isLogined = false;
		isShowBack = false;
		isSecond = false;
	}

	private int pageLevel;

	/**
	 * isShowPassword defaults to true when the argument is absent; noShowNumber set to true
	 * suppresses prefilling the saved number.
	 */
	private boolean isShowPassword;
	private boolean noShowNumber;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated view is kept in a field because initSubLoginList and showAreaCodeDialog
		// look up children from it later.
		view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_login_fragment"), container);
		// Any touch reaching the dialog's decor view hides the area-code list and is consumed, so
		// tapping outside the list closes it.
		getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				llShowAreaCode.setVisibility(View.GONE);
				return true;
			}
		});
		// getArguments() must return a Bundle here; missing keys fall back to PageLevel 2,
		// isShowPassword true and false for the other flags.
		pageLevel = getArguments().getInt("PageLevel", 2);
		isLogined = getArguments().getBoolean("islogin");
		isShowBack = getArguments().getBoolean("isshow");
		isSecond = getArguments().getBoolean("issecond");
		isShowPassword = getArguments().getBoolean("isShowPassword", true);
		noShowNumber = getArguments().getBoolean("noShowNumber");

		// Page level 1 is tracked as the first login page; any other value, including the default
		// 2, goes to trackLoginInvoke(1).
		if (pageLevel == 1)
			TrackingUtils.track(Events.login_first_true);
		else
			TrackingUtils.trackLoginInvoke(1);
		initView(view);
		return view;
	}

	private void initView(View view) {
		imClean = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean"));
		imClean.setOnClickListener(this);
		// 增加手机号容器
		llPhoneNumberInput = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number"));
		// 获取区号布局
		llAreaCode = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_layout"));
		llAreaCode.setOnClickListener(this);
		// 显示区号布局
		llShowAreaCode = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_area_code"));

		ImageView imBack = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
		imLogo = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_logo"));
		tvAreaCode = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code"));
		LogHelper.log("code++++" + SDKConfig.getRegionConfig().getWestern());
		// The region value picks the logo: 1 to 6 each show their own drawable, 7 hides it while
		// keeping its space, and any other value leaves the layout's default.
		switch (SDKConfig.getRegionConfig().getWestern()) {
		case 1:
			imLogo.setVisibility(View.VISIBLE);
			imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo_l"));
			break;
		case 2:
			imLogo.setVisibility(View.VISIBLE);
			imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo"));
			break;
		case 3:
			imLogo.setVisibility(View.VISIBLE);
			imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_welsalix_game_l"));
			break;
		case 4:
			imLogo.setVisibility(View.VISIBLE);
			imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_welsalix_game_r"));
			break;
		case 5:
			imLogo.setVisibility(View.VISIBLE);
			imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo_1"));
			break;
		case 6:
			imLogo.setVisibility(View.VISIBLE);
			imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo"));
			break;
		case 7:// 无LOGO
			imLogo.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}

		// INVISIBLE rather than GONE keeps the back button's space, so the header layout does not
		// shift.
		if (isShowBack) {
			imBack.setVisibility(View.VISIBLE);
		} else {
			imBack.setVisibility(View.INVISIBLE);
		}
		imBack.setOnClickListener(this);
		btnNext = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "next"));
		btnNext.setOnClickListener(this);
		edMobileNumber = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "moble_number"));
		// 监听EditText 改变
		edMobileNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Removing spaces sets new text, which runs this watcher again with the space-free
				// string; the cursor is then moved to the end.
				if (s.toString().contains(" ")) {
					String result = s.toString().replace(" ", "");
					edMobileNumber.setText(result);
					edMobileNumber.setSelection(result.length());
				}
				// Non-empty input gets the pressed background, dark bold text, the active next
				// drawable and the clear icon; empty input restores the grey defaults and hides
				// the clear icon.
				if (!ToolUtils.isEmtpty(s.toString())) {
					llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
					edMobileNumber.setTextColor(Color.parseColor("#333333"));
					edMobileNumber.getPaint().setFakeBoldText(true);
					btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
					imClean.setVisibility(View.VISIBLE);
				} else {
					edMobileNumber.setTextColor(Color.parseColor("#CCCCCC"));
					edMobileNumber.getPaint().setFakeBoldText(false);
					llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
					btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
					imClean.setVisibility(View.INVISIBLE);
				}
				// Reads the field itself rather than s, so the enabled state reflects the text
				// after any space stripping.
				if (TextUtils.isEmpty(edMobileNumber.getText()))
					btnNext.setEnabled(false);
				else
					btnNext.setEnabled(true);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Prefill only applies to phone SMS or phone password logins with a saved account, unless
		// noShowNumber is set; an account without '-' is treated as area code 86 with the whole
		// account as number.
		if (!noShowNumber && (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_PHONE_SMS || UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_PHONE_PSWD)
				&& !TextUtils.isEmpty(UserInfo.getAccount())) {
			String account = UserInfo.getAccount();
			if (account.contains("-")) {
				mCode = account.split("-")[0];
				mMoblieNumber = account.split("-")[1];
			} else {
				mCode = "86";
				mMoblieNumber = account;
			}

			edMobileNumber.setText(mMoblieNumber);
			tvAreaCode.setText(mCode);
			edMobileNumber.requestFocus();
			edMobileNumber.setSelection(mMoblieNumber.length());
		} else {
			// Without a prefill the region's phone code is shown, or 886 when the region gives
			// none.
			if(!TextUtils.isEmpty(SDKConfig.getRegionConfig().getPhoneCode()))
				tvAreaCode.setText(SDKConfig.getRegionConfig().getPhoneCode());
			else
				tvAreaCode.setText("886");
		}

		// When already logged in the next button is hidden but keeps its space, so the number
		// cannot be submitted from here.
		if (isLogined) {
			btnNext.setVisibility(View.INVISIBLE);
		}

		imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
		imClose.setOnClickListener(this);

		llPhoneNumber = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number_lay"));

		View passwordLogin = view.findViewById(ResourceUtils.getResourceId(getActivity(), "password_login"));

		// 初始化其他登陆方式列表
		if (!isSecond) {
			// On a second-level page the other-login list is not set up and llLoginTypes stays
			// null.
			initSubLoginList();
		}
		/* 是否显示密码登陆，默认显示 */
		if (isShowPassword) {
			passwordLogin.setVisibility(View.VISIBLE);
			passwordLogin.setOnClickListener(this);
		} else {
			passwordLogin.setVisibility(View.INVISIBLE);
		}
	}

	/** 初始化第三方登陆列表 */
	private void initSubLoginList() {
		// Each login type chosen in the SubLoginView is passed on to invokeLoginByType.
		llLoginTypes = (SubLoginView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "login_types"));
		llLoginTypes.initSubLoginList(getActivity());
		llLoginTypes.setLoginTypeClickListener(new SubLoginView.LoginTypeClickListener() {
			@Override
			public void onLoginTypeClick(LoginType type) {
				invokeLoginByType(type);
			}
		});
	}

	/**
	 * Compares the clicked id against resource ids looked up by name on each click; an id matching
	 * none of them does nothing.
	 */
	@Override
	public void onNoDoubleClick(View view) {
		int id = view.getId();

		// Adds the email login fragment with oType 1 through the activity's fragment manager;
		// commitAllowingStateLoss lets it run even after the activity state was saved.
		if (id == ResourceUtils.getResourceId(getActivity(), "netease_email_login")) {
			NeEmailLoginFragment emailLoginFragment = new NeEmailLoginFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("oType", 1);
			emailLoginFragment.setArguments(bundle);
			FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
			transaction.add(emailLoginFragment, "NeEmailLoginFragment");
			transaction.commitAllowingStateLoss();
		} else if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
			TrackingUtils.track(Events.login_first_close);
			// loginUiClose is reported only while the login flag is unset, so closing after a
			// completed login sends no close event.
			if (!IUtils.getLoginFlag()) {
				NPLoginListener npLoginListener = NPUserCenter.instance().getLoginListener();
				npLoginListener.loginUiClose();
			}
			close();
		} else if (ResourceUtils.getResourceId(getActivity(), "quick_login") == id) {
			onQuickLogin();
		}
		/* 手机快捷登陆 */
		else if (ResourceUtils.getResourceId(getActivity(), "next") == id) {
			TrackingUtils.trackLoginModule(Events.login_phonesms_next);

			// Input that is empty after trimming returns before any request or tracking beyond the
			// click event.
			mMoblieNumber = edMobileNumber.getText().toString().trim();
			if (null == mMoblieNumber || mMoblieNumber.equals("")) {
				return;
			}
			final String areaCode = tvAreaCode.getText().toString();
			// For area code 86 the number must be exactly 11 characters and is sent bare, e.g.
			// "13800138000" is sent while "1380013800" only shows the number error toast.
			if (areaCode.equals("86")) {
				if (mMoblieNumber.length() == 11) {
					VerifyCodeProtocol.instance().getVerifyCode(getActivity(), 1, mMoblieNumber, new NPInfoListener() {
						@Override
						public void onCallBack(int resultCode, String msg) {
							// Result 0 means the code was sent: a toast is shown and
							// VerifyCodeFragment opens with the area code and number; result 21 is
							// ignored and any other result shows msg.
							if (resultCode == 0) {
								Integer.valueOf(msg);
								Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "np_u_sms_code_sent_toastmsg"), Toast.LENGTH_SHORT).show();
								VerifyCodeFragment verifyCodeFragment = VerifyCodeFragment.newInstance(
										1, areaCode, mMoblieNumber, false);
								verifyCodeFragment.showAllowingStateLoss(NeLoginFragment.this.getFragmentManager(), "VerifyCodeFragment");
							} else if (resultCode != 21) {
								ToastUtils.showToast(getActivity(), msg);
							}
						}
					});

				} else {
					Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "np_u_phone_number_error_toastmsg"), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// Other area codes skip the length check and send "code-number", e.g. "852" and
				// "91234567" become "852-91234567", which is also what VerifyCodeFragment
				// receives.
				mMoblieNumber = areaCode + "-" + mMoblieNumber;
				VerifyCodeProtocol.instance().getVerifyCode(getActivity(), 1, mMoblieNumber, new NPInfoListener() {
					@Override
					public void onCallBack(int resultCode, String msg) {
						// Same result handling as the 86 branch: 0 opens the code entry dialog, 21
						// is ignored, anything else shows msg.
						if (resultCode == 0) {
							Integer.valueOf(msg);
							Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "np_u_sms_code_sent_toastmsg"), Toast.LENGTH_SHORT).show();
							VerifyCodeFragment verifyCodeFragment = VerifyCodeFragment.newInstance(
									1, areaCode, mMoblieNumber, false);
							verifyCodeFragment.showAllowingStateLoss(NeLoginFragment.this.getFragmentManager(), "VerifyCodeFragment");
						} else if (resultCode != 21) {
							ToastUtils.showToast(getActivity(), msg);
						}
					}
				});
			}

		} else if (ResourceUtils.getResourceId(getActivity(), "im_back") == id) {
			// Back only dismisses this dialog, leaving any dialog beneath it shown.
			dismissAllowingStateLoss();
		} else if (ResourceUtils.getResourceId(getActivity(), "area_code_layout") == id) {
			showAreaCodeDialog();
		} else if (ResourceUtils.getResourceId(getActivity(), "clean") == id) {
			edMobileNumber.setText("");
			imClean.setVisibility(View.INVISIBLE);
		} else if (ResourceUtils.getResourceId(getActivity(), "password_login") == id) {
			/* 切换账号密码登陆 */
			FragmentManager fm = getActivity().getFragmentManager();
			// The typed number is passed in the same form the SMS path sends: bare for 86,
			// "code-number" otherwise, or an empty string when nothing is typed.
			mMoblieNumber = edMobileNumber.getText().toString().trim();
			if (TextUtils.isEmpty(mMoblieNumber)) {
				mMoblieNumber = "";
			} else {
				String areaCode = tvAreaCode.getText().toString();
				if (!areaCode.equals("86")) {
					mMoblieNumber = areaCode + "-" + mMoblieNumber;
				}
			}
			NePhonePassWordFragment.newInstance(false, mMoblieNumber, false).showAllowingStateLoss(fm, "NePhoneLoginFragment");
		}
	}

	// 通过反射清空 mChildFragmentManager
	@Override
	public void onDetach() {
		// After detaching, the platform Fragment's private mChildFragmentManager is set to null by
		// reflection; if the field is absent this is only logged, while an access failure is
		// rethrown unchecked.
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			LogHelper.log("mChildFragmentManager NoSuchFieldException");
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private void showAreaCodeDialog() {

		// Shows the overlay and rebuilds the adapter from ToolUtils.getAreaCodes on every call;
		// arrAreas[0] is read for logging, so the array must not be empty.
		llShowAreaCode.setVisibility(View.VISIBLE);

		mListView = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_list"));

		final String[] arrAreas = ToolUtils.getAreaCodes(getActivity());

		LogHelper.log("NeLoginFragment arrArea[0] = " + arrAreas[0]);
		AreaCodeAdapter adapter = new AreaCodeAdapter(getActivity(), arrAreas);

		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				llShowAreaCode.setVisibility(View.GONE);
				String result = arrAreas[position];
				if (!ToolUtils.isEmtpty(result)) {
					// Each entry is split on '+', and the part after the first '+' becomes the
					// area code, e.g. "name+852" sets 852; entries without '+' leave the current
					// code unchanged.
					String[] area = result.split("\\+");
					if (null != area && area.length >= 2)
						tvAreaCode.setText(area[1]);
				}
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogHelper.log("onConfigurationChanged++++++++++++++++++" );
	}

	private long lastClickTime;
	private final int MIN_CLICK_DELAY_TIME;
	/**
	 * Set from the arguments in onCreateView: isLogined hides the next button, isShowBack shows
	 * the back button and isSecond skips the other-login list.
	 */
	private boolean isLogined;

	private boolean isShowBack;

	private boolean isSecond;

}
