/*
 * Robolectric tests of PaymentService's purchase, restore and consume flows against the billing
 * library, plus the Widget dialogs they open. A test starts a purchase, idle() lets the store flow
 * and callbacks finish, and engineCalls() shows what reached the engine. Dialogs are checked
 * through TestSupport.dialogMessage and ShadowDialog. buyWithoutConsuming lets a test own
 * purchases before PaymentService sees them, so the restore and retry paths have something to
 * consume.
 */
package com.alsavik.mm.sng.tuna.google;

import static com.alsavik.mm.sng.tuna.TestSupport.dialogMessage;
import static com.alsavik.mm.sng.tuna.TestSupport.engineCalls;
import static com.alsavik.mm.sng.tuna.TestSupport.idle;
import static com.alsavik.mm.sng.tuna.TestSupport.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.alsavik.mm.sng.tuna.R;
import com.alsavik.mm.sng.tuna.TestSupport;
import com.alsavik.mm.sng.tuna.Tuna;
import com.alsavik.mm.sng.tuna.widget.Widget;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentServiceTest {

    /** Buys a product through a store client of the test's own, so that it stays owned. */
    private static void buyWithoutConsuming(Tuna tuna, String sku) throws Exception {
        // The empty listener drops the purchase update, so nothing reacts to this purchase.
        BillingClient store = BillingClient.newBuilder(tuna).setListener((result, purchases) -> { }).build();
        // The connection listener does nothing, and the flow below is launched right after
        // startConnection.
        store.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // setNextPurchasePaid(true) makes the flow that follows end in a paid purchase, and the
        // product id comes from a minimal SkuDetails JSON holding only productId.
        BillingClient.setNextPurchasePaid(true);
        store.launchBillingFlow(tuna, BillingFlowParams.newBuilder()
                .setSkuDetails(new SkuDetails("{\"productId\":\"" + sku + "\"}")).build());
        idle();
    }

    /**
     * Returns the first engine call to the given method whose first argument is the quoted sku, or
     * null if none matches. The prefix includes the sku's closing quote, so gem_100 does not match
     * gem_1000.
     */
    private static String call(String method, String sku) {
        for (String line : engineCalls()) {
            if (line.startsWith("PaymentService." + method + "(\"" + sku + "\"")) {
                return line;
            }
        }
        return null;
    }

    @Test
    public void anUnpaidPurchaseShowsTheCancelDialog() {
        TestSupport.startTuna();
        PaymentService.getInstance().purchaseProduct("gem_100");
        idle();
        // Without a paid purchase the cancel dialog shows, and the success callback is still sent
        // with three empty strings.
        assertEquals(string(R.string.payment_cancel_msg), dialogMessage());
        assertEquals(List.of("PaymentService.jniOnResponsePurchaseSuccess(\"\", \"\", \"\")"), engineCalls());
    }

    @Test
    public void aPaidPurchaseIsConsumedAndReported() {
        TestSupport.startTuna();
        BillingClient.setNextPurchasePaid(true);
        PaymentService.getInstance().purchaseProduct("gem_100");
        idle();
        String line = call("jniOnResponsePurchaseSuccess", "gem_100");
        // The purchase JSON appears in the reported line, and passing the line as the assertion
        // message prints it if the check fails.
        assertTrue(line, line.contains("\"productId\":\"gem_100\""));
        assertNull(ShadowDialog.getLatestDialog());

        // Consumed: nothing is left for the owned-purchases retry.
        PaymentService.getInstance().retryConsumeAsync();
        idle();
        // One call means the retry sent nothing new.
        assertEquals(1, engineCalls().size());
    }

    @Test
    public void restoreWithNoHistoryReportsNothing() {
        TestSupport.startTuna();
        PaymentService.getInstance().restorePurchases();
        idle();
        // With nothing owned, restore reports success with three empty strings.
        assertEquals(List.of("PaymentService.jniOnResponseRestorePurchaseSuccess(\"\", \"\", \"\")"), engineCalls());
    }

    @Test
    public void restoreConsumesEachPurchaseAndReportsTheLastThroughRestore() throws Exception {
        Tuna tuna = TestSupport.startTuna();
        buyWithoutConsuming(tuna, "gem_100");
        buyWithoutConsuming(tuna, "gem_500");
        PaymentService.getInstance().restorePurchases();
        idle();
        List<String> calls = engineCalls();
        assertEquals(2, calls.size());
        // Restore consumes both owned purchases. gem_500 is reported through the purchase callback
        // and gem_100 through the restore callback, in that order.
        assertTrue(calls.get(0).startsWith("PaymentService.jniOnResponsePurchaseSuccess(\"gem_500\""));
        assertTrue(calls.get(1).startsWith("PaymentService.jniOnResponseRestorePurchaseSuccess(\"gem_100\""));
    }

    @Test
    public void aRestoreWhoseConsumeFailsShowsTheErrorDialog() {
        TestSupport.startTuna();
        BillingClient.setNextPurchasePaid(true);
        PaymentService.getInstance().purchaseProduct("gem_100");
        idle();
        // Already consumed: the store no longer owns it, so consuming it again fails.
        PaymentService.getInstance().restorePurchases();
        idle();
        assertEquals(string(R.string.payment_error_msg), dialogMessage());
        // The second engine call, after the purchase success, is the restore callback with empty
        // strings, sent along with the error dialog.
        assertEquals("PaymentService.jniOnResponseRestorePurchaseSuccess(\"\", \"\", \"\")", engineCalls().get(1));
    }

    @Test
    public void theOwnedPurchasesDialogRetriesConsumingWhatIsOwned() throws Exception {
        Tuna tuna = TestSupport.startTuna();
        buyWithoutConsuming(tuna, "gem_100");
        buyWithoutConsuming(tuna, "gem_500");
        Widget.getInstance().showOwnedPurchasesDialog();
        idle();
        assertEquals(string(R.string.payment_inventory_msg), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(call("jniOnResponsePurchaseSuccess", "gem_100") != null);
        assertTrue(call("jniOnResponsePurchaseSuccess", "gem_500") != null);
        assertEquals(2, engineCalls().size());
    }

    @Test
    public void thePurchaseErrorDialogShowsItsMessage() {
        TestSupport.startTuna();
        Widget.getInstance().showPurchaseErrorDialog(R.string.payment_error_msg);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(string(R.string.payment_error_msg), dialogMessage());
        // The dialog's positive button shows the dialog_confirm text.
        assertEquals(string(R.string.dialog_confirm), ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void anUnknownSkuStartsNoFlow() {
        TestSupport.startTuna();
        BillingClient.setNextPurchasePaid(true);
        // An id the store does not know starts no flow, so neither a callback nor a dialog appears
        // even with a paid purchase armed.
        PaymentService.getInstance().purchaseProduct("No Such Product!");
        idle();
        assertTrue(engineCalls().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
        // Clears the paid flag armed above, since no flow ran to use it.
        BillingClient.setNextPurchasePaid(false);
    }

    @Test
    public void tunasDestroyEndsTheStoreConnection() throws Exception {
        ActivityController<Tuna> controller = TestSupport.launch();
        // m_billingClient is private, so reflection reads it to check isReady directly.
        Field client = PaymentService.class.getDeclaredField("m_billingClient");
        client.setAccessible(true);
        assertTrue(((BillingClient) client.get(PaymentService.getInstance())).isReady());
        // Destroying Tuna through the controller ends the connection, and the client then reports
        // not ready.
        controller.pause().stop().destroy();
        assertFalse(((BillingClient) client.get(PaymentService.getInstance())).isReady());
    }
}
