// Stand-in for Google Play Billing (a billing service, not rebuilt): a store on this device that
// answers unpaid. Results reach the listeners on the main looper. Product ids that Play accepts
// get details; a purchase flow ends with USER_CANCELED unless a test has called
// setNextPurchasePaid(true) on this stand-in. What is bought is owned until it is consumed, and
// stays in the purchase history; both are kept in the app's preferences.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static boolean nextPurchasePaid;

    /** For tests only: whether the next purchase flow ends paid. */
    public static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SharedPreferences store;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.store = context.getSharedPreferences("play_store", Context.MODE_PRIVATE);
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; in the library it turns on support for pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context.getApplicationContext(), listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Sets ready at once and always reports OK, unlike the library, which binds to the Play
        // Store service and can fail to connect.
        ready = true;
        handler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        if (!ready) {
            handler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null));
            return;
        }
        final List<SkuDetails> details = new ArrayList<>();
        try {
            // Builds details from the id alone; Play returns details only for products configured
            // for the app, with prices and titles.
            for (String sku : params.skus) {
                // Play's rule for product ids: lowercase letters, digits, '_' and '.', starting
                // with a letter or digit.
                if (sku.matches("[a-z0-9][a-z0-9_.]*")) {
                    details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.type).toString()));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        // No purchase screen appears here; the outcome comes from the test flag, which each launch
        // resets.
        final boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        final String sku = params.skuDetails.getSku();
        handler.post(() -> {
            if (!paid) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(buy(sku));
            listener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases);
        });
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener responseListener) {
        final String token = params.purchaseToken;
        int code = BillingResponseCode.SERVICE_DISCONNECTED;
        if (ready) {
            JSONArray owned = read("owned");
            JSONArray kept = new JSONArray();
            for (int i = 0; i < owned.length(); i++) {
                JSONObject entry = owned.optJSONObject(i);
                if (token != null && token.equals(tokenOf(entry))) {
                    code = BillingResponseCode.OK;
                } else {
                    kept.put(entry);
                }
            }
            if (code == BillingResponseCode.OK) {
                store.edit().putString("owned", kept.toString()).commit();
            } else {
                code = BillingResponseCode.ITEM_NOT_OWNED;
            }
        }
        final BillingResult consumed = result(code);
        handler.post(() -> responseListener.onConsumeResponse(consumed, token));
    }

    /**
     * Ignores skuType, unlike the library, which returns only purchases of that type.
     */
    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener responseListener) {
        if (!ready) {
            handler.post(() -> responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null));
            return;
        }
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        JSONArray history = read("history");
        try {
            for (int i = 0; i < history.length(); i++) {
                JSONObject entry = history.getJSONObject(i);
                records.add(new PurchaseHistoryRecord(entry.getString("json"), entry.getString("signature")));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(() -> responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records));
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener responseListener) {
        if (!ready) {
            handler.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<>()));
            return;
        }
        final List<Purchase> purchases = new ArrayList<>();
        JSONArray owned = read("owned");
        try {
            for (int i = 0; i < owned.length(); i++) {
                JSONObject entry = owned.getJSONObject(i);
                purchases.add(new Purchase(entry.getString("json"), entry.getString("signature")));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases));
    }

    private Purchase buy(String sku) {
        try {
            String json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .toString();
            // The signature is a SHA-256 digest of the JSON, not one made with the app's Play key,
            // so it will not verify against that key.
            String signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8")), Base64.NO_WRAP);
            JSONObject entry = new JSONObject().put("json", json).put("signature", signature);
            store.edit()
                    .putString("owned", read("owned").put(entry).toString())
                    .putString("history", read("history").put(entry).toString())
                    .commit();
            return new Purchase(json, signature);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONArray read(String key) {
        try {
            return new JSONArray(store.getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static String tokenOf(JSONObject entry) {
        try {
            return new JSONObject(entry.getString("json")).getString("purchaseToken");
        } catch (JSONException e) {
            return null;
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code);
    }
}
