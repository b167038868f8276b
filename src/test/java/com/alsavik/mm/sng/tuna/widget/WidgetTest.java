/*
 * Robolectric tests for the Widget singleton, each starting the app with TestSupport.startTuna:
 * the clipboard, the Wi-Fi check with its address lookup answered by a local HTTP proxy, the
 * profile-image flow from pick through crop to the engine, the camera-permission refusal, the
 * finish dialog and the back key. What Widget hands to the native engine is read back as strings
 * through TestSupport.engineCalls, and idle() runs between an action and the checks of dialogs,
 * results and toasts that follow it.
 */
package com.alsavik.mm.sng.tuna.widget;

import static com.alsavik.mm.sng.tuna.TestSupport.engineCalls;
import static com.alsavik.mm.sng.tuna.TestSupport.idle;
import static com.alsavik.mm.sng.tuna.TestSupport.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.alsavik.mm.sng.tuna.R;
import com.alsavik.mm.sng.tuna.TestSupport;
import com.alsavik.mm.sng.tuna.Tuna;
import com.alsavik.mm.sng.tuna.permission.PermissionPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void theClipboardHoldsTheText() {
        Tuna tuna = TestSupport.startTuna();
        Widget.getInstance().setClipboard("CAT-1234");
        ClipboardManager clipboard = (ClipboardManager) tuna.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text set comes back as the first item of the primary clip.
        assertEquals("CAT-1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the shadow ConnectivityManager report a connected Wi-Fi network as the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** isAllowedWifi, with the address lookup answered by a proxy on this machine. */
    private static boolean allowedWhenAddressIs(String ip) throws Exception {
        // Port 0 lets the system pick a free port, read back below through getLocalPort; the
        // socket listens on loopback only.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The thread serves one connection and ends, so each call of this helper answers
            // exactly one HTTP request.
            Thread server = new Thread(() -> {
                try (Socket client = proxy.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                    // Reads up to the blank line that closes the request headers; no request body
                    // is read.
                    while (!in.readLine().isEmpty()) {
                        // the request line and headers
                    }
                    byte[] body = ("{\"ip\":\"" + ip + "\"}").getBytes(StandardCharsets.UTF_8);
                    OutputStream out = client.getOutputStream();
                    // Content-Length and Connection: close tell the client where the JSON body
                    // ends.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(body);
                    out.flush();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            server.start();
            // These JVM-wide http.* properties send plain-http URL connections through the local
            // server.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
            try {
                return Widget.getInstance().isAllowedWifi();
            } finally {
                // Clearing the properties keeps later requests in the JVM from going to the closed
                // port; join waits at most five seconds for the server thread.
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");
                server.join(5000);
            }
        }
    }

    @Test
    public void wifiIsAllowedOnlyFromAListedAddress() throws Exception {
        TestSupport.startTuna();
        assertFalse(Widget.getInstance().isConnectedWifi());
        // With no active network, Wi-Fi counts as neither connected nor allowed.
        assertFalse(Widget.getInstance().isAllowedWifi());

        onWifi();
        assertTrue(Widget.getInstance().isConnectedWifi());
        // Same Wi-Fi, different reported address: the first is expected to be allowed, the second
        // not.
        assertTrue(allowedWhenAddressIs("203.0.113.10"));
        assertFalse(allowedWhenAddressIs("192.0.2.99"));
    }

    @Test
    public void aPickedAndCroppedPictureReachesTheEngineAsPng() throws Exception {
        // An installed activity answering ACTION_PICK on images lets the pick intent resolve.
        TestSupport.installActivity("com.example.gallery", TestSupport.filter(Intent.ACTION_PICK, "vnd.android.cursor.dir/image"));
        // With the camera permission granted, setProfileImage goes on to picking instead of asking
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Tuna tuna = TestSupport.startTuna();
        Widget.getInstance().setProfileImage();
        idle();
        assertEquals(101, shadowOf(tuna).getNextStartedActivityForResult().requestCode);

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returning a picked URI under request code 101 leads to a crop request on that same URI.
        tuna.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(tuna).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());

        Bitmap cropped = Bitmap.createBitmap(194, 194, Bitmap.Config.ARGB_8888);
        // Request code 102 carries the cropped bitmap in the "data" extra.
        tuna.onActivityResult(102, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        String call = engineCalls().get(0);
        assertTrue(call, call.startsWith("Widget.jniOnResultProfileImage(byte["));
        // The call ends with 89504e470d0a1a0a, the eight bytes every PNG file begins with, so the
        // crop reached the engine encoded as PNG.
        assertTrue(call, call.endsWith(" 89504e470d0a1a0a)"));

        // Without an activity that crops, the picked picture goes no further.
        shadowOf(tuna.getApplication()).checkActivities(true);
        tuna.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(picked));
        assertNull(shadowOf(tuna).getNextStartedActivityForResult());
    }

    @Test
    public void withoutTheCameraPermissionItIsAskedThenAToastShows() {
        Tuna tuna = TestSupport.startTuna();
        Widget.getInstance().setProfileImage();
        ShadowActivity.PermissionsRequest asked = shadowOf(tuna).getLastRequestedPermission();
        // Without the permission, the first attempt requests it with request code 4.
        assertEquals(4, asked.requestCode);

        // Once asked and refused for good, the system no longer shows the request.
        PermissionPlatform.getInstance().onRequestPermissionsResult(3, new String[] { Manifest.permission.CAMERA },
                new int[] { PackageManager.PERMISSION_DENIED });
        Widget.getInstance().setProfileImage();
        idle();
        // The second attempt makes no new request, since the last request is still the same
        // object; a toast with the refusal text shows instead.
        assertSame(asked, shadowOf(tuna).getLastRequestedPermission());
        assertEquals(string(R.string.camera_permission_dined), ShadowToast.getTextOfLatestToast());
    }

    private static AlertDialog finishDialog() {
        Widget.getInstance().showFinishDialog();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void confirmingTheFinishDialogEndsTheGame() {
        Tuna tuna = TestSupport.startTuna();
        AlertDialog dialog = finishDialog();
        assertEquals(string(R.string.app_finish_msg), TestSupport.dialogMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button sends exactly one engine call and finishes the activity.
        assertEquals(List.of("Widget.jniOnAppFinish()"), engineCalls());
        assertTrue(tuna.isFinishing());
    }

    @Test
    public void cancellingTheFinishDialogDoesNothing() {
        Tuna tuna = TestSupport.startTuna();
        finishDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button leaves no engine call and the activity running.
        assertTrue(engineCalls().isEmpty());
        assertFalse(tuna.isFinishing());
    }

    @Test
    public void theBackKeyReachesTheEngine() {
        TestSupport.startTuna();
        Widget.getInstance().backKeyPressed();
        assertEquals(List.of("Widget.jniOnKeyBackPressed()"), engineCalls());
    }
}
