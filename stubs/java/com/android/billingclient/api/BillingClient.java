// Stand-in for Google Play Billing (library v4) BillingClient. There is no Play Store here: the client
// answers unpaid (a launched purchase ends USER_CANCELED) unless a test sets it paid, reads product
// details from the catalogue file stubs/billing-catalogue.json, and keeps the purchases made paid and
// not yet consumed, as the store keeps them for the device's account. Listeners run on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final SecureRandom RANDOM = new SecureRandom();

    private static volatile boolean paid;
    /** The code a connection's setup reports: OK, or as on a device without the Play Store. */
    private static volatile int setupResponse = BillingResponseCode.OK;
    /** Purchases made paid and not consumed, by purchase token, with the product type of each. */
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    private static final Map<String, String> OWNED_TYPES = new LinkedHashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored in this stub, whereas Play Billing's client uses it to bind to the
     * Play Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook, called by tests only: true makes launched purchases succeed. */
    public static void setPaidForTests(boolean paidForTests) {
        paid = paidForTests;
    }

    /** Test hook, called by tests only: the code later connections report (BILLING_UNAVAILABLE: no Play Store). */
    public static void setSetupResponseForTests(int responseCode) {
        setupResponse = responseCode;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        final int code = setupResponse;
        mainHandler.post(() -> {
            ready = code == BillingResponseCode.OK;
            stateListener.onBillingSetupFinished(new BillingResult(code,
                    ready ? "" : "Billing service unavailable on device."));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        mainHandler.post(() -> {
            if (!ready) {
                responseListener.onSkuDetailsResponse(notConnected(), null);
                return;
            }
            List<SkuDetails> found = new ArrayList<>();
            try {
                JSONArray catalogue = new JSONArray(readCatalogue());
                for (int i = 0; i < catalogue.length(); i++) {
                    JSONObject product = catalogue.getJSONObject(i);
                    if (product.optString("type").equals(params.getSkuType())
                            && params.getSkusList().contains(product.optString("productId"))) {
                        found.add(new SkuDetails(product.toString()));
                    }
                }
            } catch (IOException | JSONException e) {
                responseListener.onSkuDetailsResponse(
                        new BillingResult(BillingResponseCode.ERROR, "Product catalogue unreadable: " + e), null);
                return;
            }
            responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return notConnected();
        }
        final SkuDetails skuDetails = params.getSkuDetails();
        if (!paid) {
            postPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled the purchase"), null);
            return new BillingResult(BillingResponseCode.OK, "");
        }
        synchronized (OWNED) {
            for (Map.Entry<String, Purchase> owned : OWNED.entrySet()) {
                if (owned.getValue().getSkus().contains(skuDetails.getSku())) {
                    postPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned"), null);
                    return new BillingResult(BillingResponseCode.OK, "");
                }
            }
            BillingFlowParams.SubscriptionUpdateParams update = params.getSubscriptionUpdateParams();
            if (update != null) {
                OWNED.remove(update.getOldSkuPurchaseToken());
                OWNED_TYPES.remove(update.getOldSkuPurchaseToken());
            }
            try {
                String token = randomToken(64);
                JSONObject json = new JSONObject();
                json.put("orderId", "GPA." + randomDigits(4) + "-" + randomDigits(4) + "-" + randomDigits(4) + "-" + randomDigits(5));
                json.put("packageName", activity.getPackageName());
                json.put("productId", skuDetails.getSku());
                json.put("purchaseTime", System.currentTimeMillis());
                json.put("purchaseState", 0);
                json.put("purchaseToken", token);
                if (params.getObfuscatedAccountId() != null) {
                    json.put("obfuscatedAccountId", params.getObfuscatedAccountId());
                }
                if (params.getObfuscatedProfileId() != null) {
                    json.put("obfuscatedProfileId", params.getObfuscatedProfileId());
                }
                json.put("quantity", 1);
                json.put("acknowledged", false);
                Purchase purchase = signed(json);
                OWNED.put(token, purchase);
                OWNED_TYPES.put(token, skuDetails.getType());
                postPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
            } catch (JSONException e) {
                return new BillingResult(BillingResponseCode.ERROR, e.toString());
            }
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(notConnected(), null);
        }
        List<Purchase> purchases = new ArrayList<>();
        synchronized (OWNED) {
            for (Map.Entry<String, Purchase> owned : OWNED.entrySet()) {
                if (skuType.equals(OWNED_TYPES.get(owned.getKey()))) {
                    purchases.add(owned.getValue());
                }
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), purchases);
    }

    /**
     * Unlike Play Billing, which reports SERVICE_DISCONNECTED to the listener when the client is
     * not ready, this stub consumes without checking the connection.
     */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        mainHandler.post(() -> {
            String token = params.getPurchaseToken();
            boolean consumed;
            synchronized (OWNED) {
                consumed = OWNED.remove(token) != null;
                OWNED_TYPES.remove(token);
            }
            responseListener.onConsumeResponse(consumed
                    ? new BillingResult(BillingResponseCode.OK, "")
                    : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), token);
        });
    }

    /**
     * Acknowledging also skips the readiness check, where Play Billing would answer
     * SERVICE_DISCONNECTED.
     */
    public void acknowledgePurchase(final AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener responseListener) {
        mainHandler.post(() -> {
            BillingResult result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
            synchronized (OWNED) {
                Purchase purchase = OWNED.get(params.getPurchaseToken());
                if (purchase != null) {
                    try {
                        JSONObject json = new JSONObject(purchase.getOriginalJson());
                        json.put("acknowledged", true);
                        OWNED.put(params.getPurchaseToken(), signed(json));
                        result = new BillingResult(BillingResponseCode.OK, "");
                    } catch (JSONException e) {
                        result = new BillingResult(BillingResponseCode.ERROR, e.toString());
                    }
                }
            }
            responseListener.onAcknowledgePurchaseResponse(result);
        });
    }

    private void postPurchasesUpdated(final BillingResult result, final List<Purchase> purchases) {
        mainHandler.post(() -> listener.onPurchasesUpdated(result, purchases));
    }

    private static BillingResult notConnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected");
    }

    /** The catalogue file: stubs/billing-catalogue.json under the working directory, or under -Dstubs.dir. */
    private static String readCatalogue() throws IOException {
        String stubsDir = System.getProperty("stubs.dir", System.getProperty("user.dir") + File.separator + "stubs");
        return new String(Files.readAllBytes(new File(stubsDir, "billing-catalogue.json").toPath()), StandardCharsets.UTF_8);
    }

    /** The store's signature over the purchase JSON: here, the Base64 of its SHA-256 digest. */
    private static Purchase signed(JSONObject json) throws JSONException {
        String originalJson = json.toString();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes(StandardCharsets.UTF_8));
            return new Purchase(originalJson, Base64.getEncoder().encodeToString(digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomToken(int length) {
        String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) {
            token.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return token.toString();
    }

    private static String randomDigits(int length) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < length; i++) {
            digits.append(RANDOM.nextInt(10));
        }
        return digits.toString();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, and build accepts a client without this call or without a listener,
         * whereas Play Billing's build throws IllegalArgumentException in either case.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }
}
