/*
 * Asks the CAIS service whether a payment may go ahead, then either lets it through or shows the
 * pay-tips dialog. run first requires CaisWorker.inCais; otherwise it shows tips with code 140018
 * and returns without calling the callback. The reply status is mapped to a CaisResult. Only code
 * 200 reaches callback.onResult; every other code, including -1 for an empty or "error" reply,
 * goes to CaisWorker.showPayTips along with the amount from the reply. A JSONException is only
 * printed, so neither the callback nor the tips run.
 */
package com.netease.nusdk.plugin.cais;

import android.text.TextUtils;
import android.util.Log;

import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.base.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayCheckTask implements Runnable {

    private CaisWorker manager;

    private final ResultCallback3 callback;
    private final PayInfo payInfo;

    public PayCheckTask(CaisWorker manager, PayInfo payInfo, ResultCallback3 callback) {
        this.manager = manager;
        this.payInfo = payInfo;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String url = NEConst.CAIS_URL + "/payCheck";
        JSONObject jsonObject = new JSONObject();
        CaisResult caisResult = new CaisResult();
        if (!CaisWorker.inCais) {
            CaisWorker.showPayTips(140018, 0.0, payInfo);
            return;
        }
        try {
            // payAmount is unit price times count divided by 100; for example, unitPrice 600 and
            // defaultCount 2 give 12.
            jsonObject.put("payAmount", payInfo.unitPrice * payInfo.defaultCount / 100);
            String str = CaisHttpUtils.postRequest(url, CaisWorker.lastTimeMs, CaisWorker.userState,
                    CaisWorker.realNameState, jsonObject.toString());
            Log.e(CaisWorker.TAG, "payCheck args: " + jsonObject.toString());
            Log.e(CaisWorker.TAG, "payCheck result: " + str);
            if (!TextUtils.isEmpty(str)) {
                // The literal reply "error", matched ignoring case, is treated like an empty body
                // instead of being parsed.
                if (!str.equalsIgnoreCase("error")) {
                    JSONObject result = new JSONObject(str);
                    int status = result.optInt("status");
                    switch (status) {
                        case 200:
                            caisResult.code = status;
                            caisResult.message = "success";
                            break;
                        // These two codes also carry data.paidAmount, which is stored in
                        // remainingTime and later passed to showPayTips as the amount.
                        case 140015:
                        case 140017:
                            caisResult.code = status;
                            caisResult.message = result.optString("message");
                            caisResult.remainingTime = result.optJSONObject("data").optDouble("paidAmount");
                            break;
                        case 140013:
                        case 140014:
                        case 140016:
                            caisResult.code = status;
                            caisResult.message = result.optString("message");
                            break;
                        // Any status not listed, including 0 when status is missing, becomes -1.
                        default:
                            caisResult.code = -1;
                            caisResult.message = "error";
                            break;
                    }
                } else {
                    caisResult.code = -1;
                    caisResult.message = "error";
                }
            } else {
                caisResult.code = -1;
                caisResult.message = "error";
            }
            // Success goes to the caller. Every other code goes to the tips dialog, and the
            // callback is not called.
            if (caisResult.code == 200) {
                callback.onResult(caisResult);
            } else {
                CaisWorker.showPayTips(caisResult.code, caisResult.remainingTime, payInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
