/*
 * Bridges Google Play Billing in-app purchases to native engine code through two native callbacks.
 * startService must run first: it builds the BillingClient, whose update listener sends finished
 * purchases to handlePurchase, and opens the connection that purchaseProduct, restorePurchases and
 * retryConsumeAsync rely on. A purchase is consumed before its product id, original JSON and
 * signature go to jniOnResponsePurchaseSuccess, and many failures send three empty strings
 * instead. Restores copy the purchase history into m_purchaseHistoryRecords and consume the
 * records one at a time from the end of the list, ending with jniOnResponseRestorePurchaseSuccess.
 */
package com.alsavik.mm.sng.tuna.google;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.alsavik.mm.sng.tuna.R;
import com.alsavik.mm.sng.tuna.widget.Widget;

import java.util.ArrayList;
import java.util.List;

public class PaymentService {
    final static String TAG = "PaymentService";
    /**
     * Shared instance, created on the first getInstance call.
     */
    static PaymentService m_instance = null;


    final static int  RC_REQUEST =10001;
    private BillingClient m_billingClient;
    private Activity m_activity;


    /**
     * Purchase history records still waiting to be consumed during a restore; restorePurchases
     * fills it and retryPurchseHistories drains it from the end.
     */
    private List<PurchaseHistoryRecord> m_purchaseHistoryRecords = new ArrayList<PurchaseHistoryRecord>();

    public PaymentService() {
        m_instance = null;
    }

    static public PaymentService getInstance() {
        if(m_instance == null) {
            m_instance = new PaymentService();
        }
        return m_instance;
    }

    public void startService(Activity activ) {
        // The activity is kept because launchBillingFlow needs it to show the purchase screen,
        // while the client itself is built on the application context.
        m_activity = activ;

        PurchasesUpdatedListener purchaseUpdateListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // A finished flow is treated as a purchase only when the result is OK and the list
                // is non-null; each purchase is then consumed.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (int i = 0; i < purchases.size(); i++) {
                        handlePurchase(purchases.get(i));
                    }
                } else {
                    // A non-OK result shows an error dialog, with its own message for
                    // USER_CANCELED, and the engine still gets a callback with empty strings.
                    int messageId = R.string.payment_error_msg;
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        messageId = R.string.payment_cancel_msg;
                    }
                    Widget.getInstance().showPurchaseErrorDialog(messageId);
                    jniOnResponsePurchaseSuccess("","","");
                }
            }
        };

        // The billing library's builder requires enablePendingPurchases before build.
        m_billingClient = BillingClient.newBuilder(m_activity.getApplicationContext())
                .setListener(purchaseUpdateListener)
                .enablePendingPurchases()
                .build();


        // The connection opens asynchronously; nothing here waits for setup or reconnects after a
        // disconnect, so later queries depend on the connection being up.
        m_billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "PaymentService] startService-onBillingServiceDisconnected)");
            }
        });
    }

    /**
     * Called from purchaseProduct's details callback once a matching SkuDetails is found; the
     * outcome arrives later at the PurchasesUpdatedListener set in startService.
     */
    private void doBillingFlow(SkuDetails _skuDetails) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(_skuDetails)
                .build();
        m_billingClient.launchBillingFlow(m_activity, billingFlowParams);
    }

    //TODO: 영수증 검증 안함.
    private void handlePurchase(Purchase _purchase) {
        // Consuming by purchase token lets the same in-app product be bought again; the purchase's
        // data is reported only after the consume call answers.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(_purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                // The values start empty so that a failed consume still reaches the engine, with
                // empty strings, after the error dialog.
                String productId = "";
                String originalJSON = "";
                String signature = "";
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Only the first SKU of the purchase is reported.
                    productId = _purchase.getSkus().get(0);
                    originalJSON = _purchase.getOriginalJson();
                    signature = _purchase.getSignature();

                }else {
                    int messageId = R.string.payment_error_msg;
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        messageId = R.string.payment_cancel_msg;
                    }

                    Widget.getInstance().showPurchaseErrorDialog(messageId);
                }
                jniOnResponsePurchaseSuccess(productId,originalJSON,signature);
            }
        };

        m_billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Needs startService first, since m_billingClient is only assigned there.
     */
    public void disposeService() {

        m_billingClient.endConnection();
        Log.i(TAG, "Service disposed");
    }

    public void purchaseProduct(final String sku) {
        Log.d(TAG, "PaymentService] purchaseProduct] sku: " + sku);
        // Details are asked for exactly one INAPP SKU, and the reply is scanned for an exact id
        // match before a flow is launched.
        List<String> skuList = new ArrayList<> ();
        skuList.add(sku);
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                .setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();
        //2. prepare for Launch Purchase Flow
        SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                // Process the result.
				if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
                    // A non-OK result or a null list ends the attempt with an error dialog and an
                    // empty-string purchase callback.
                    int messageId = R.string.payment_error_msg;
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        messageId = R.string.payment_cancel_msg;
                    }
                    Widget.getInstance().showPurchaseErrorDialog(messageId);
                    jniOnResponsePurchaseSuccess("","","");
                    return;
                }

                SkuDetails purchaseSku = null;
                for (int i = 0; i< skuDetailsList.size(); i++) {
                    if(skuDetailsList.get(i).getSku().equals(sku)) {
                        purchaseSku = skuDetailsList.get(i);
                        break;
                    }
                }

                // If the reply holds no matching SKU, no flow starts and the engine gets no
                // callback.
                if(purchaseSku!= null) {
                    doBillingFlow(purchaseSku);
                }

            }
        };

        m_billingClient.querySkuDetailsAsync(skuDetailsParams, listener);
    }

    //TODO: 영수증 검증 안함.
    private void retryPurchseHistories() {
        // Handles one record per call: the last record is removed and consumed, and its consume
        // listener calls this method again, so records are consumed one after another. Example:
        // with records A, B, C, C is consumed first, then B, then A, and only A's listener sends
        // the restore callback.
        if(m_purchaseHistoryRecords.size() > 0) {
            PurchaseHistoryRecord purchaseHistoryRecord = m_purchaseHistoryRecords.get(m_purchaseHistoryRecords.size()-1);
            m_purchaseHistoryRecords.remove(m_purchaseHistoryRecords.size()-1);
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseHistoryRecord.getPurchaseToken())
                            .build();

            ConsumeResponseListener listener;

            // Checked after the removal: if records remain, this one is not the last, so its
            // listener reports a successful consume through jniOnResponsePurchaseSuccess, passes
            // over a failed one silently, and moves on to the next record.
            if(m_purchaseHistoryRecords.size() > 0) {
                listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String outToken) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            String productId = purchaseHistoryRecord.getSkus().get(0);
                            String originalJSON = purchaseHistoryRecord.getOriginalJson();
                            String signature = purchaseHistoryRecord.getSignature();
                            jniOnResponsePurchaseSuccess(productId, originalJSON, signature);
                        }
                        retryPurchseHistories();
                    }
                };
            }else { //복구된 녀석이 마지막임.
                // The last record's listener closes the restore with
                // jniOnResponseRestorePurchaseSuccess, sending empty strings and showing an error
                // dialog if its consume failed.
                listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String outToken) {
                        String productId = "";
                        String originalJSON = "";
                        String signature = "";

                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            productId = purchaseHistoryRecord.getSkus().get(0);
                            originalJSON = purchaseHistoryRecord.getOriginalJson();
                            signature = purchaseHistoryRecord.getSignature();
                        }else {
                            int messageId = R.string.payment_error_msg;
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                                messageId = R.string.payment_cancel_msg;
                            }

                            Widget.getInstance().showPurchaseErrorDialog(messageId);
                        }
                        jniOnResponseRestorePurchaseSuccess(productId,originalJSON,signature);
                    }
                };
            }
            m_billingClient.consumeAsync(consumeParams, listener);
        }
    }
    //TODO: 영수증 검증 안함.
    public void restorePurchases() {

        PurchaseHistoryResponseListener responseListener = new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult,  List<PurchaseHistoryRecord> purchaseHistoryRecordList) {

                // On a failed query or a null list the engine gets no restore callback.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchaseHistoryRecordList == null) {
                    return;
                }
                // Clearing first drops any records left from an earlier restore before the new
                // history is copied in.
                m_purchaseHistoryRecords.clear();
                m_purchaseHistoryRecords.addAll(purchaseHistoryRecordList);

                // An empty history still ends the restore, with empty strings.
                if(m_purchaseHistoryRecords.isEmpty()) {
                    jniOnResponseRestorePurchaseSuccess("","","");
                    return;
                }

                retryPurchseHistories();

            }
        };
        m_billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, responseListener);
    }

    public boolean checkPurchased() {
        return true;
    }

    /**
     * Asks the store for the in-app purchases that it still reports as owned and consumes each;
     * each one reaches the engine through jniOnResponsePurchaseSuccess.
     */
    public void retryConsumeAsync() {
        m_billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                for (int i = 0; i < purchases.size(); i++) {
                    handlePurchase(purchases.get(i));
                }
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data){

        return false;
    }

    public void failPurchase(int reasonID) {

    }

    public void failRestore(int reasonID) {

    }

    /**
     * Implemented in native code; each receives the product id, raw purchase JSON and signature,
     * or three empty strings when the step failed.
     */
    public native void jniOnResponsePurchaseSuccess(String productID, String jsonString, String signature);
    public native void jniOnResponseRestorePurchaseSuccess(String productID, String jsonString, String signature);
}
