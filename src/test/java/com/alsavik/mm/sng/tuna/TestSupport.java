package com.alsavik.mm.sng.tuna;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import com.alsavik.mm.sng.tuna.google.GooglePlusService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts Tuna as Android does and reads what the engine stand-in received. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Each launch is a new process for the singletons that keep a session: an earlier test's
     * Google sign-in must not reconnect here. (The constructor drops the cached instance.)
     */
    public static ActivityController<Tuna> launch() {
        // Only the constructor's effect is wanted; the object itself is dropped.
        new GooglePlusService();
        // setup() runs create, start, resume and the visible step, as a real launch does.
        ActivityController<Tuna> controller = Robolectric.buildActivity(Tuna.class).setup();
        // Tasks the launch queued on the main looper run before the test looks.
        idle();
        return controller;
    }

    public static Tuna startTuna() {
        return launch().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The engine's calls, as the stand-in libTuna logged them, in order. */
    public static List<String> engineCalls() {
        List<String> calls = new ArrayList<>();
        // Only the TunaEngine tag counts, and log order is call order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TunaEngine")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** Installs an app whose activity handles the filter's intents. */
    public static void installActivity(String packageName, IntentFilter filter) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".MainActivity");
        pm.addActivityIfNotPresent(component);
        // DEFAULT is added because implicit activity intents only match filters that have that
        // category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(component, filter);
    }

    /** Installs an app with a launcher activity. */
    public static void installApp(String packageName) {
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        installActivity(packageName, launcher);
    }

    public static IntentFilter filter(String action, String dataType) throws IntentFilter.MalformedMimeTypeException {
        IntentFilter filter = new IntentFilter(action);
        filter.addDataType(dataType);
        return filter;
    }

    /** The message of the dialog shown last. */
    public static String dialogMessage() {
        // Reads android.R.id.message, the standard message view of an alert dialog.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
