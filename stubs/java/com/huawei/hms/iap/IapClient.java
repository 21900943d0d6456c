// Stand-in for Huawei IAP's IapClient: product details come from the same catalogue file as the
// Google Play Billing stand-in, stubs/billing-catalogue.json (price type 2 = subscriptions, "subs";
// 0 and 1 = one-time products, "inapp").
package com.huawei.hms.iap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class IapClient {
    IapClient() {
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        String type = req.getPriceType() == 2 ? "subs" : "inapp";
        List<ProductInfo> found = new ArrayList<>();
        try {
            String stubsDir = System.getProperty("stubs.dir", System.getProperty("user.dir") + File.separator + "stubs");
            JSONArray catalogue = new JSONArray(new String(
                    Files.readAllBytes(new File(stubsDir, "billing-catalogue.json").toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject product = catalogue.getJSONObject(i);
                if (product.optString("type").equals(type) && req.getProductIds().contains(product.optString("productId"))) {
                    found.add(new ProductInfo(product.optString("productId"), product.optString("title"),
                            product.optLong("price_amount_micros"), product.optString("price_currency_code")));
                }
            }
        } catch (IOException | JSONException e) {
            return Tasks.fromException(e);
        }
        return Tasks.fromResult(new ProductInfoResult(found));
    }
}
