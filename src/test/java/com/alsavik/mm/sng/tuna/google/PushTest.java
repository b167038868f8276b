/*
 * Robolectric tests that drive FCMService the way Firebase delivery would. Each test starts the
 * game with TestSupport.startTuna, feeds the service a RemoteMessage built from a plain map, and
 * then inspects what the shadowed NotificationManager holds. A payload arrives in one of two
 * shapes: a JSON string under "type", or flat "push_type" and "message" keys, and both are
 * covered. The token test goes through GCMService and UserAgent, which must report the same stored
 * push token.
 */
package com.alsavik.mm.sng.tuna.google;

import static com.alsavik.mm.sng.tuna.TestSupport.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alsavik.mm.sng.tuna.R;
import com.alsavik.mm.sng.tuna.TestSupport;
import com.alsavik.mm.sng.tuna.Tuna;
import com.alsavik.mm.sng.tuna.user.UserAgent;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Fetched from the Robolectric application on every call; its shadow lists the notifications
     * posted so far.
     */
    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * setupService runs the service's creation lifecycle before the message is handed over. Only
     * index 0 is read, so the result is null when nothing was posted, as the top-task test
     * expects.
     */
    private static Notification receive(Map<String, String> data) {
        FCMService service = Robolectric.setupService(FCMService.class);
        service.onMessageReceived(new RemoteMessage(data));
        return shadowOf(notifications()).getNotification(0);
    }

    /**
     * String.valueOf turns an absent extra into the text "null", so an expected "" means the
     * notification carried an empty title rather than none.
     */
    private static String title(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void theTokenIsStoredAndReadBack() throws Exception {
        Tuna tuna = TestSupport.startTuna();
        // After start, the token must be non-empty and equal to the push id that UserAgent
        // reports.
        String token = GCMService.getInstance().getPushToken();
        assertFalse(token.isEmpty());
        assertEquals(token, UserAgent.getInstance().getPushId());

        FCMService service = Robolectric.setupService(FCMService.class);
        // A new token replaces the stored one, but an empty token is ignored and the earlier value
        // stays.
        service.onNewToken("fresh-token");
        assertEquals("fresh-token", GCMService.getInstance().getPushToken());
        service.onNewToken("");
        assertEquals("fresh-token", GCMService.getInstance().getPushToken());

        // A token stored by another version of the app reads as none.
        shadowOf(tuna.getPackageManager()).getInternalMutablePackageInfo(tuna.getPackageName()).setLongVersionCode(2);
        assertEquals("", GCMService.getInstance().getPushToken());
    }

    @Test
    public void aMessageBecomesANotificationThatOpensTuna() throws Exception {
        TestSupport.startTuna();
        // JSON form: push type 3 with an empty message takes both texts from the dryer-done
        // resources, and tapping the notification opens the Tuna activity.
        Notification notification = receive(Map.of("type", "{\"push_type\":\"3\",\"message\":\"\"}"));
        assertEquals(string(R.string.push_title_dryer_done), title(notification));
        assertEquals(string(R.string.push_message_dryer_done), text(notification));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), Tuna.class), open.getComponent());

        // Flat form: type 20 uses the treat-truck texts. A count of one after two posts shows the
        // second notification took the place of the first.
        notification = receive(Map.of("push_type", "20", "message", ""));
        assertEquals(string(R.string.push_title_treat_truck_done), title(notification));
        assertEquals(string(R.string.push_message_treat_truck_done), text(notification));
        assertEquals(1, shadowOf(notifications()).size());
    }

    @Test
    public void anEventMessageShowsItsOwnText() {
        TestSupport.startTuna();
        // Type 8 is the event type: the title is the app name and the body is the message text
        // from the payload.
        Notification notification = receive(Map.of("type", "{\"push_type\":\"8\",\"message\":\"Double treats today!\"}"));
        assertEquals(string(R.string.app_name), title(notification));
        assertEquals("Double treats today!", text(notification));
    }

    @Test
    public void everyTypeHasItsTexts() {
        Tuna tuna = TestSupport.startTuna();
        GCMService gcm = GCMService.getInstance();
        // Covers types 1 to 20, except the event type whose text comes from the payload; each of
        // them needs a non-empty resource title and message.
        for (int type = 1; type <= 20; type++) {
            if (type != gcm.PUSH_TYPE_EVENT) {
                assertFalse("title " + type, gcm.getNotificationTitle(tuna, type).isEmpty());
                assertFalse("message " + type, gcm.getNotificationMessage(tuna, type).isEmpty());
            }
        }
    }

    @Test
    public void anUnknownTypeGivesEmptyTexts() {
        TestSupport.startTuna();
        // A type outside the table still posts a notification, with an empty title and text.
        Notification notification = receive(Map.of("push_type", "99"));
        assertEquals("", title(notification));
        assertEquals("", text(notification));
    }

    @Test
    public void noNotificationWhileTheGameIsTheTopTask() {
        TestSupport.startTuna();
        // A running task whose top activity is Tuna counts as the game being in front, so nothing
        // is posted.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), Tuna.class);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(List.of(task));
        assertNull(receive(Map.of("push_type", "3")));
    }

    @Test
    public void malformedJsonPostsNothing() {
        TestSupport.startTuna();
        // A truncated JSON payload makes onMessageReceived throw JsonParseException before
        // anything is posted.
        assertThrows(JsonParseException.class, () -> receive(Map.of("type", "{\"push_type\":")));
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void tunasStartClearsPostedNotifications() {
        TestSupport.startTuna();
        receive(Map.of("push_type", "1"));
        assertEquals(1, shadowOf(notifications()).size());
        // Starting the game again clears the notification posted before.
        TestSupport.startTuna();
        assertEquals(0, shadowOf(notifications()).size());
    }
}
