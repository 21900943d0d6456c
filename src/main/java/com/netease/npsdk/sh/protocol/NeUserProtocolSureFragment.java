/*
 * Shows the user-agreement confirmation page in the login flow. Agreeing records the protocol
 * display through ProtocolManager and, once that call reports back, resumes the pending login
 * chain; cancelling or closing reports a login failure and closes the page. The two underlined
 * links open the agreement or privacy URL from the region config in a help activity. The region's
 * pop-up style decides whether a cancel button or a close icon is offered.
 */
package com.netease.npsdk.sh.protocol;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.sh.profile.NeUserHelpActivity;
import com.netease.npsdk.utils.ResourceUtils;

public class NeUserProtocolSureFragment extends BaseFragment{
	/**
	 * The cancel button is shown instead of the close icon unless pop-up style 1 is configured.
	 */
	private Button btnAgree, btnCancle;
	private View mClose;

	public static NeUserProtocolSureFragment newInstance() {
		return new NeUserProtocolSureFragment();
	}

	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container,savedInstanceState);
		
		// Because container is passed as root, the layout is attached to it and, when container is
		// non-null, the container itself is returned and searched for the child views.
		View  rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_user_protocol_sure"), container);
		initView(rootView);

		return rootView;
	}
	 
	 private void initView(View view){
		 
		 btnAgree = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_agree"));
		 mClose=view.findViewById(ResourceUtils.getResourceId(getActivity(),"close"));
		 mClose.setOnClickListener(this);
		 btnAgree.setOnClickListener(this);
		 
		 btnCancle = (Button)view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_cancle"));
		 btnCancle.setOnClickListener(this);
		 TextView tvProtocol = view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_protocol"));
		 tvProtocol.setOnClickListener(this);
		 TextView tvPrivate = view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_private"));
		 tvPrivate.setOnClickListener(this);
		 // setFlags replaces all existing paint flags with underline only, so flags such as
		 // anti-aliasing are cleared as well.
		 tvProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		 tvPrivate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		 // Style 1 offers only the close icon; any other value offers only the cancel button, and
		 // both lead to the same failure branch below.
		 if (SDKConfig.getRegionConfig().getProtocolPopUpStyle() == 1){
			 btnCancle.setVisibility(View.GONE);
			 mClose.setVisibility(View.VISIBLE);
		 }else {
			 btnCancle.setVisibility(View.VISIBLE);
			 mClose.setVisibility(View.GONE);
		 }
	 }

	@Override
	public void onNoDoubleClick(View v) {
		int id = v.getId();
		if (id == ResourceUtils.getResourceId(getActivity(), "btn_agree")) {
			ProtocolManager.recordProtocolDisplay(getActivity(), new ProtocolManager.ProtocolDisplayCallback() {
				@Override
				public void onResult(int code, String msg) {
					// The result code and message are ignored, so the chain continues whether
					// recording succeeded or failed.
					WelsalixLoginUtils.getInstance().ReqSuccessChainsContinue();
				}
			});
		} else if (id == ResourceUtils.getResourceId(getActivity(), "btn_cancle") || id == ResourceUtils.getResourceId(getActivity(), "close")) {
			// The failure is reported with a fixed reason string before close() is called.
			WelsalixLoginUtils.getInstance().callbackToLoginFailed(getActivity(),"cancle_user_protocol");
			close();
		}else if (ResourceUtils.getResourceId(getActivity(),"show_protocol")==id){
			Intent intent = new Intent(getActivity(),NeUserHelpActivity.class);
			intent.putExtra("pageTitle", ResourceUtils.getString(getActivity(),"np_u_user_user_agreement"));
			intent.putExtra("linkUrl",SDKConfig.getRegionConfig().getAgreementUrl());
			startActivity(intent);
		}else if (ResourceUtils.getResourceId(getActivity(),"show_private")==id){
			Intent intent = new Intent(getActivity(),NeUserHelpActivity.class);
			intent.putExtra("pageTitle", ResourceUtils.getString(getActivity(),"np_u_user_privacy_policy"));
			intent.putExtra("linkUrl",SDKConfig.getRegionConfig().getPrivacyUrl());
			startActivity(intent);
		}
	}



}
