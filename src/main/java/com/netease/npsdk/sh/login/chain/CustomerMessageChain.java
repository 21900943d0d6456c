/*
 * Link of the post-login chain that may show a server-supplied message before login goes on. When
 * the region config's cm message flag is 1, it calls MessageApi.loginMsg and waits for the
 * asynchronous result; with any other flag it continues at once. A successful result is tracked
 * and a MessageWebFragment is shown with the returned HTML and message id, while a failed result
 * is tracked and the chain continues.
 */
package com.netease.npsdk.sh.login.chain;

import android.app.Activity;
import android.os.Bundle;

import com.netease.npsdk.common.ResultCallback2;
import com.netease.npsdk.sh.api.MessageApi;
import com.netease.npsdk.sh.api.resp.MessageResponse;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.login.chain.base.BaseChainManager;
import com.netease.npsdk.sh.login.chain.base.BaseLoginProcessChain;
import com.netease.npsdk.sh.message.MessageWebFragment;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class CustomerMessageChain extends BaseLoginProcessChain {

    @Override
    public void disposeChain(BaseChainManager chainManager) {
        super.disposeChain(chainManager);
        LogHelper.log(CustomerMessageChain.class.getSimpleName());
        final Activity activity = chainManager.getActivity();
        // Any flag value other than 1, including 0, skips the request entirely.
        if (SDKConfig.getRegionConfig().getCmMsgFlag() == 1) {
            MessageApi.loginMsg(new ResultCallback2<MessageResponse>() {
                @Override
                public void onResult(boolean ok, int code, MessageResponse data) {
                    // This branch has no disposeNextChain call, so once the message fragment is
                    // shown the following links are not run from this callback.
                    if (ok) {
                        Bundle bundle = new Bundle();
                        bundle.putString("message_id", "0");
                        TrackingUtils.track(Events.popup_message_true);
                        MessageWebFragment fragment = MessageWebFragment.newInstance(data.getHtmlContent(), data.getMsgId(), ResourceUtils.getString(activity, "np_u_warning_message"));
                        fragment.showAllowingStateLoss(activity.getFragmentManager(), MessageWebFragment.class.getName());
                    } else {
                        TrackingUtils.track(Events.popup_message_false);
                        disposeNextChain(chainManager);
                    }
                }
            });
        } else {
            disposeNextChain(chainManager);
        }
    }
}
