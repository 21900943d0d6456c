/*
 * Lists the legal documents configured for the user center and opens the chosen one in
 * NeUserHelpActivity. initView walks the sorted menus from SDKConfig and keeps only the four
 * protocol codes, in their original order. It shows them in the TextViews named protocol_0,
 * protocol_1 and so on. onClick maps the clicked view id back to its index and passes the
 * document's title and link as extras.
 */
package com.netease.npsdk.sh.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.config.UserCenter;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;

public class ServiceTermsActivity extends BaseActivity {
    private View imBack;
    /**
     * The index of each menu here equals the suffix N of its protocol_N view, and onClick relies
     * on that match.
     */
    private ArrayList<UserCenter.Menu> protocolMenus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_activity_service_terms"));
        initView();
    }

    private void initView() {
        imBack = findViewById(ResourceUtils.getResourceId(this, "back"));
        imBack.setOnClickListener(this);

        protocolMenus = new ArrayList<>();
        ArrayList<UserCenter.Menu> menus = SDKConfig.getUserCenter().getSortedMenus();
        // i walks every menu while j counts only protocol matches. For example, [account_manage,
        // privacy_proto, agreement_proto] puts privacy_proto at protocol_0 and agreement_proto at
        // protocol_1.
        for (int i=0, j=0; i<menus.size(); i++) {
            UserCenter.Menu menu = menus.get(i);
            String code = menu.getCode();
            if (code.equals(NeUserCenterMenuList.MenuItems.AGREEMENT_PROTO.getKey()) ||
                    code.equals(NeUserCenterMenuList.MenuItems.PRIVACY_PROTO.getKey()) ||
                    code.equals(NeUserCenterMenuList.MenuItems.SPEC_QUOTATION.getKey()) ||
                    code.equals(NeUserCenterMenuList.MenuItems.FUNDING_PROTO.getKey())) {
                protocolMenus.add(j, menu) ;
                // The layout has to provide a protocol_N view for each protocol menu in the
                // config; views without a match keep their layout visibility.
                TextView tv = findViewById(ResourceUtils.getResourceId(this, "protocol_" + j));
                tv.setText(getProtocolName(this, code));
                tv.setVisibility(View.VISIBLE);
                tv.setOnClickListener(this);
                j ++;
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(this, "back")) {
            finish();
        } else {
            // Compares the clicked id against every protocol_i id in turn and opens the page for
            // each one that matches.
            for (int i=0; i<protocolMenus.size(); i++) {
                if (id == ResourceUtils.getResourceId(this, "protocol_" + i)) {
                    Intent intent = new Intent(this, NeUserHelpActivity.class);
                    intent.putExtra("pageTitle", getProtocolName(this, protocolMenus.get(i).getCode()));
                    // The configured link is passed on unchanged as the URL that
                    // NeUserHelpActivity loads.
                    intent.putExtra("linkUrl", protocolMenus.get(i).getLink());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Returns the localised name for one of the four protocol codes, or "" for any other code.
     */
    private String getProtocolName(Context context, String code) {
        if (code.equals(NeUserCenterMenuList.MenuItems.AGREEMENT_PROTO.getKey())) {
            return ResourceUtils.getString(context, "np_u_user_agreement");
        }
        if (code.equals(NeUserCenterMenuList.MenuItems.PRIVACY_PROTO.getKey())) {
            return ResourceUtils.getString(context, "np_u_privacy_policy");
        }
        if (code.equals(NeUserCenterMenuList.MenuItems.SPEC_QUOTATION.getKey())) {
            return ResourceUtils.getString(context, "np_u_jp_spec_quotation");
        }
        if (code.equals(NeUserCenterMenuList.MenuItems.FUNDING_PROTO.getKey())) {
            return ResourceUtils.getString(context, "np_u_jp_funding_proto");
        }
        return "";
    }
}
