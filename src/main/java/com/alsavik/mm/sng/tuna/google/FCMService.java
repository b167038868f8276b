/*
 * Handles Firebase Cloud Messaging callbacks. New tokens go to GCMService for storage, and data
 * messages that arrive while the app is not the top task become notifications built by GCMService.
 * The push type and text come either from a JSON string under the type key or from flat keys in
 * the data map.
 */
package com.alsavik.mm.sng.tuna.google;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.alsavik.mm.sng.tuna.Tuna;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

public class FCMService extends FirebaseMessagingService{
    private final String KEY_TYPE = "type";
    private final String KEY_PUSH_TYPE = "push_type";
    private final String KEY_MESSAGE = "message";

    @Override
    public void onNewToken(String token) {
        // Empty tokens are ignored; any other token is stored against the application context held
        // by Tuna.
        if (!token.equals("")) {
            GCMService.getInstance().storeRegistrationId(Tuna.APP_CONTEXT, token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        Application app = getApplication();

        // Acts only when the app is not in front and the message carries data, so a foreground app
        // gets nothing from this method.
        if (!isProcessRunning(app.getPackageName()) && data.size() > 0) {
            int push_type = 0;
            String msg = "";
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // The wake lock turns the screen on dimly, and the timed acquire releases it by itself
            // after 3000 ms.
            WakeLock wakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Tuna:WAKEUP_TAG");
            wakeLock.acquire(3000);

            // For example, a type value of {"push_type":"2","message":"Hi"} gives push_type 2 and
            // msg Hi; fields that are absent keep 0 and the empty string.
            if (data.containsKey(KEY_TYPE)) {
                String typeJson = data.get(KEY_TYPE);
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObj = jsonParser.parse(typeJson).getAsJsonObject();
                JsonElement jsonItem;

                if (jsonObj.has(KEY_PUSH_TYPE)) {
                    jsonItem = jsonObj.get(KEY_PUSH_TYPE);
                    // Reading the primitive as a string accepts both 2 and "2"; a value that is
                    // not numeric throws NumberFormatException.
                    push_type = Integer.parseInt(jsonItem.getAsJsonPrimitive().getAsString());
                }

                if (jsonObj.has(KEY_MESSAGE)){
                    jsonItem = jsonObj.get(KEY_MESSAGE);
                    msg = jsonItem.getAsJsonPrimitive().getAsString();
                }
            }
            else {
                // Without a type key, the same two fields are read directly from the data map.
                if (data.containsKey(KEY_PUSH_TYPE)) {
                    push_type = Integer.parseInt(data.get(KEY_PUSH_TYPE));
                }
                if (data.containsKey(KEY_MESSAGE)) {
                    msg = data.get(KEY_MESSAGE);
                }
            }

            GCMService.getInstance().generateNotification(app.getApplicationContext(), push_type, msg);
        }
    }

    private boolean isProcessRunning(String packageName) {
        if (packageName == null) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Up to three tasks are requested, but only the first one is compared with the package
        // name.
        List<ActivityManager.RunningTaskInfo> appProcess = activityManager.getRunningTasks(3);
        if (appProcess.size() > 0) {
            ComponentName task = appProcess.get(0).topActivity;
            String topApp = task.getPackageName();
            if (topApp.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
