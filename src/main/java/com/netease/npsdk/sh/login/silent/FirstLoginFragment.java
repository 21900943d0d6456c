/*
 * Holds a silent first-login screen whose login type travels in its arguments and is read back in
 * onViewCreated. Type 9 starts with onGoogleLoginSilent, falls back to onQuickLogin and then to
 * SelectLoginFragment; type 5 starts at onQuickLogin. Each fallback step runs only while
 * isActive() is true.
 */
package com.netease.npsdk.sh.login.silent;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.tool.FailedCallback;
import com.netease.npsdk.utils.ResourceUtils;

    /**
     * 首次登录界面，按登录类型静默登录，失败后显示登录方式选择界面
     */
    public class FirstLoginFragment extends BaseFragment {


        /**
         * The type is stored under the key loginType, which onViewCreated reads; the fragment has
         * no other state.
         */
        public static FirstLoginFragment newInstance(int loginType) {
            FirstLoginFragment fragment = new FirstLoginFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("loginType", loginType);
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * Does nothing here; the fallbacks on this screen come from the FailedCallback chains set
         * up in onViewCreated.
         */
        @Override
        protected void onGoogleLoginResultFail() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(
                    ResourceUtils.getLayoutId(getActivity(), "ne_sh_auto_login"), container);
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // With no arguments, or with a type other than 9 or 5 (getInt gives 0 when the key is
            // missing), no login starts and only the waiting layout is shown.
            if (getArguments() != null) {
                int loginType = getArguments().getInt("loginType");
                if (loginType == 9) {
                    onGoogleLoginSilent("dialog_silent_login", new FailedCallback() {
                        @Override
                        public void onFailed(String errMsg) {
                            // The check comes before each next step because a failure callback can
                            // arrive after the fragment has left the screen, and the last step
                            // needs getActivity() for its fragment manager.
                            if (isActive()) {
                                onQuickLogin(new FailedCallback() {
                                    @Override
                                    public void onFailed(String errMsg) {
                                        if (isActive()) {
                                            FragmentManager manager = getActivity().getFragmentManager();
                                            SelectLoginFragment temp = new SelectLoginFragment();
                                            temp.showAllowingStateLoss(manager, SelectLoginFragment.class.getSimpleName());
                                        }
                                    }
                                });

                            }
                        }
                    });
                } else if (loginType == 5) {
                    onQuickLogin(new FailedCallback() {
                        @Override
                        public void onFailed(String errMsg) {
                            if (isActive()) {
                                FragmentManager manager = getActivity().getFragmentManager();
                                SelectLoginFragment temp = new SelectLoginFragment();
                                temp.showAllowingStateLoss(manager, SelectLoginFragment.class.getSimpleName());
                            }
                        }
                    });
                }
            }
        }
    }
