package com.netease.npsdk.usercenter.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.netease.npsdk.utils.ResourceUtils;

/**
 * Loading indicator shown while a request runs. It cannot be closed by touching outside; callers
 * dismiss it when the answer arrives.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity, ResourceUtils.getThemeId(activity, "ne_dialog_style"));
        this.setCanceledOnTouchOutside(false);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = View.inflate(getContext(), ResourceUtils.getLayoutId(getContext(), "ne_sh_loading_dialog"), null);
        setContentView(root);
    }
}
