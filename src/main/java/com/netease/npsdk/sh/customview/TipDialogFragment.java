/*
 * A base tip dialog that inflates the tip layout, lets subclasses read arguments and adjust the
 * Config, then applies that Config to the content text and buttons. onCreateView runs
 * initArguments (only when arguments exist), then onPreInitView, then initView, so whatever a
 * subclass puts into the Config in the first two steps is what the views show. Clicks on the
 * confirm, cancel and close views all reach onNoDoubleClick, which routes them by resource id to
 * handlers that are empty here. This class only stores the listeners; subclasses call them.
 */
package com.netease.npsdk.sh.customview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.npsdk.utils.ResourceUtils;

public class TipDialogFragment extends BaseFragment {

    protected CancelListener cancelListener;
    protected ConfirmListener confirmListener;
    /**
     * Read only in initView, so changes made after the view is built are not shown.
     */
    Config config = new Config();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),"ne_sh_tip_dialog_tip"), container);
        if (getArguments() != null){
            initArguments(getArguments());
        }
        onPreInitView();
        initView(view);
        return view;
    }
    protected void onPreInitView(){}

    public Config getConfig() {
        return config;
    }

    protected void initView(View v) {
        View vClose = v.findViewById(ResourceUtils.getResourceId(getActivity(),"close"));
        TextView tvContent = v.findViewById(ResourceUtils.getResourceId(getActivity(),"content"));
        Button tvConfirm = v.findViewById(ResourceUtils.getResourceId(getActivity(),"confirm"));
        Button tvCancel = v.findViewById(ResourceUtils.getResourceId(getActivity(),"cancel"));

        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        vClose.setOnClickListener(this);
        // A null or empty text leaves the text the layout defines.
        if (!TextUtils.isEmpty(getConfig().getConfirmText())){
            tvConfirm.setText(getConfig().getConfirmText());
        }
        if (!TextUtils.isEmpty(getConfig().getCancelText())){
            tvCancel.setText(getConfig().getCancelText());
        }
        // Cancel stays hidden unless the Config turns it on, since cancelVisible defaults to
        // false. GONE also removes the space it would take.
        tvCancel.setVisibility(getConfig().isCancelVisible() ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(getConfig().getTextContent())){
            tvContent.setText(getConfig().getTextContent());
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Ids are resolved by name on each click, matching the lookups in initView; a view with
        // none of the three ids is ignored.
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(),"confirm")){
            onConfirmClick();
        }else if (id == ResourceUtils.getResourceId(getActivity(),"close")){
            onCloseClick();
        }else if (id == ResourceUtils.getResourceId(getActivity(),"cancel")){
            onCancelClick();
        }
    }

    /**
     * Called only when arguments are present, and before onPreInitView.
     */
    protected void initArguments(Bundle arguments){

    }

    protected void onCloseClick() {
    }

    protected void onCancelClick() {
    }

    protected void onConfirmClick() {
    }

    /**
     * Returns this so the setters can be chained.
     */
    public TipDialogFragment setOnCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public TipDialogFragment setOnConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public interface CancelListener {
        void onCancelClick();
    }

    public interface ConfirmListener {
        void onConfirmClick();
    }

    /**
     * Holds the dialog texts and the cancel button's visibility. A null text means the layout
     * default is kept.
     */
    public static class Config{
        String cancelText;
        String confirmText;
        boolean cancelVisible = false;
        boolean confirmVisible = true;
        String textContent;

        public String getCancelText() {
            return cancelText;
        }

        public void setCancelText(String cancelText) {
            this.cancelText = cancelText;
        }

        public String getConfirmText() {
            return confirmText;
        }

        public void setConfirmText(String confirmText) {
            this.confirmText = confirmText;
        }

        public boolean isCancelVisible() {
            return cancelVisible;
        }

        public void setCancelVisible(boolean cancelVisible) {
            this.cancelVisible = cancelVisible;
        }

        public String getTextContent() {
            return textContent;
        }

        public void setTextContent(String textContent) {
            this.textContent = textContent;
        }
    }
}
