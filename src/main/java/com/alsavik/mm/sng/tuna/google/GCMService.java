/*
 * Keeps a push registration token in app preferences tied to the app version code, checks that
 * Google Play services are usable, and builds the app's system notifications. A single shared
 * instance comes from getInstance. getPushToken reads back the token that storeRegistrationId
 * saved, and returns an empty string when none is stored or it was saved under another version
 * code. generateNotification sends the event type to a builder that shows a caller-supplied
 * message under the app name, and sends every other type to one that looks up a localized title
 * and body. Both builders post under notification id 0, so a new notification replaces the one
 * already showing.
 */
package com.alsavik.mm.sng.tuna.google;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alsavik.mm.sng.tuna.R;
import com.alsavik.mm.sng.tuna.Tuna;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GCMService {
	/**
	 * Lazily created shared instance. getInstance has no synchronization, so two threads racing on
	 * the first call could each create one.
	 */
	static GCMService gcmService = null;
	
	/**
	 * Push type codes matched against the type argument of generateNotification. They are final
	 * fields initialized with constants, which makes them constant variables, so the switch
	 * statements below can use them as case labels. Type 8 takes its own path and has no title or
	 * message entry.
	 */
	public final int PUSH_TYPE_TABLE_DONE = 1;
	public final int PUSH_TYPE_CAT_FURNITURE_DONE = 2;
	public final int PUSH_TYPE_DRYER_DONE = 3;
	public final int PUSH_TYPE_CAT_GRASS = 4;
	public final int PUSH_TYPE_COME_BACK_HOME = 5;
	public final int PUSH_TYPE_BREED = 6;
	public final int PUSH_TYPE_SNACKCART_EXPIRED = 7;
	public final int PUSH_TYPE_EVENT = 8;
	public final int PUSH_TYPE_UPGRADE_DONE = 9;
	public final int PUSH_TYPE_SNACKCART_RESTORE_DONE = 10;
	public final int PUSH_TYPE_BED_CLEAR_DONE = 11;
	public final int PUSH_TYPE_KITTEN_FEED = 12;
	public final int PUSH_TYPE_HELP_FRIEND_CAT = 13;
	public final int PUSH_TYPE_RUNAWAY_CAT = 14;
	public final int PUSH_TYPE_HIRED_COUNTER_DONE = 15;
	public final int PUSH_TYPE_FRIEND_MESSAGE = 16;
	public final int PUSH_TYPE_ROAD_CAT_BOWL_CLEAR_DONE = 17;
	public final int PUSH_TYPE_TREAT_TRUCK_ARRIVE = 18;
	public final int PUSH_TYPE_TREAT_TRUCK_HELP = 19;
	public final int PUSH_TYPE_TREAT_TRUCK_DONE = 20;

	public final String EXTRA_MESSAGE = "message";
    public final String PROPERTY_REG_ID = "registration_id";
    private final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Request code given to the Play services error dialog, so the dialog's outcome comes back to
     * the activity's onActivityResult under this value.
     */
    private final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public final String PROJECT_ID = "YOUR_GCM_PROJECT_ID";
    
    private String regId;
 
	
    public static GCMService getInstance() {
        if(gcmService == null) {
        	gcmService = new GCMService();
        }
        return gcmService;
    }

    /**
     * Runs checkPlayServices for its side effects, the error dialog or finishing the activity, and
     * logs when services are unavailable. It fetches no token itself.
     */
    public void register() {
    	if (checkPlayServices()) {
        	return;
    	} else {
    		Log.i("Tun", "No valid Google Play Services APK found.");
    		return;
    	}
    }

    /**
     * An empty result means either that no token is stored or that the stored token belongs to a
     * different version code.
     */
    public String getPushToken() {
    	return getRegistrationId(Tuna.APP_CONTEXT);
    }

    /**
     * Stores the token with the current version code, which getRegistrationId later compares to
     * decide whether the token still counts. An empty regId is skipped, and a null one throws
     * NullPointerException from equals. commit writes synchronously, so the call blocks until the
     * preferences are saved.
     */
    public void storeRegistrationId(Context context, String regId) {
    	if (!regId.equals("")) {
    		final SharedPreferences prefs = getGcmPreferences(context);
	    	int appVersion = getAppVersion(context);
	        SharedPreferences.Editor editor = prefs.edit();
	        editor.putString(PROPERTY_REG_ID, regId);
	        editor.putInt(PROPERTY_APP_VERSION, appVersion);
	        editor.commit();
    	}
    }

    
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.equals("")) {
            Log.i("Tuna", "Registration not found.");
            return "";
        }
        // A registration ID stored by a different app version is treated as missing.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i("Tuna", "App version changed.");
            return "";
        }
        
        return registrationId;
    }
    
    /**
     * Returns true only when Play services report SUCCESS. API 26 and up use GoogleApiAvailability
     * and older versions use GooglePlayServicesUtil, with the same logic in both. A
     * user-resolvable error shows the system dialog with request code 9000, any other error logs
     * and finishes the activity, and both cases return false. The error paths cast
     * Tuna.APP_CONTEXT to Activity, so that context must be an Activity there or a
     * ClassCastException follows.
     */
    public boolean checkPlayServices() {
    	int resultCode = 0;
    	if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
    		resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(Tuna.APP_CONTEXT);
    		
    	    if (resultCode != ConnectionResult.SUCCESS) {
    	        if(GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
    	        	GoogleApiAvailability.getInstance().getErrorDialog((Activity)Tuna.APP_CONTEXT, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
    	        } 
    	        
    	        if (!GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
    	            Log.i("Tuna", "This device is not supported.");
    	            ((Activity)Tuna.APP_CONTEXT).finish();
    	        }
    	        return false;
    	    }else {
            	return true;
    	    }
    	} else{
    		resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Tuna.APP_CONTEXT);
    		
    	    if (resultCode != ConnectionResult.SUCCESS) {
    	        if(GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
    	        	GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity)Tuna.APP_CONTEXT, PLAY_SERVICES_RESOLUTION_REQUEST).show();
    	        } 
    	        
    	        if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
    	            Log.i("Tuna", "This device is not supported.");
    	            ((Activity)Tuna.APP_CONTEXT).finish();
    	        }
    	        return false;
    	    }else {
            	return true;
    	    }
    	}
    }
    
    /**
     * Returns the installed version code. On API 28 and up the long version code is cast to int,
     * which keeps only its low 32 bits, so any major-version part in the high bits is dropped. A
     * NameNotFoundException for the app's own package is rethrown as an unchecked
     * RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
        	    return (int)packageInfo.getLongVersionCode();
            } else {
                return packageInfo.versionCode;
            }
            
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    
    /**
     * Reads the private "Tuna" preferences of Tuna.APP_CONTEXT whatever context is passed, so
     * every caller shares one store.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        return Tuna.APP_CONTEXT.getSharedPreferences("Tuna", Context.MODE_PRIVATE);
    }
    
   
    /**
     * Cancels every notification this app has posted, including the id 0 one from the builders
     * below. A missing NotificationManager makes the call a no-op.
     */
    public void clearNotification(Context context) {
    	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
    }
    
    /**
     * For any type other than PUSH_TYPE_EVENT the message argument is ignored and the text comes
     * from string resources.
     */
    public void generateNotification(Context context, int type, String message) {
    	if (type == PUSH_TYPE_EVENT) {
	        generateEventNotification(context, message);
    	} else {
	        generateGeneralNotification(context, type);
    	}
    }

    /**
     * A type with no mapping yields an empty title and message but still posts a notification.
     */
    public void generateGeneralNotification(Context context, int type) {
        long when = System.currentTimeMillis();
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon);
        String title = getNotificationTitle(context, type);
        String message = getNotificationMessage(context, type);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping relaunches Tuna as the launcher entry. CLEAR_TOP with SINGLE_TOP reuses a
        // running Tuna at the top of its task instead of stacking a new one. NEW_TASK is needed
        // because the context need not be an Activity.
        Intent notificationIntent = new Intent(context.getApplicationContext(), Tuna.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent;
        // API 31 and up demand an explicit mutability flag on a PendingIntent, so IMMUTABLE is
        // added there. Request code 0 with UPDATE_CURRENT makes every call update the same pending
        // intent rather than create another.
        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
	        contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else  {
	        contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder mBuilder;
        // Channels exist from API 26. Creating the channel on each call is harmless because the
        // system keeps an existing channel with the same id, so the importance, light and
        // vibration set here apply only when it is first created. The pattern means wait 0 ms,
        // vibrate 1000 ms, pause 500 ms, then vibrate 1000 ms.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
	        String id = "Notification";
	
	        NotificationChannel channel = new NotificationChannel(id, id, NotificationManager.IMPORTANCE_HIGH);
	        channel.setLightColor(Color.GRAY);
	        channel.enableLights(true);
	        long[] vibrationPattern = {0, 1000, 500, 1000};
	        channel.setVibrationPattern(vibrationPattern);
	        channel.enableVibration(true);	        
	        mNotificationManager.createNotificationChannel(channel);
	        mBuilder = new NotificationCompat.Builder(context, channel.getId());
        } else {
	        // Below API 26 there is no channel, and vibration comes from DEFAULT_VIBRATE on the
	        // builder.
	        mBuilder = new NotificationCompat.Builder(context);
        }
        // setAutoCancel removes the notification once the user taps it.
        mBuilder.setContentTitle(title).setContentText(message).setContentIntent(contentIntent).setDefaults(Notification.DEFAULT_VIBRATE).setWhen(when).setSmallIcon(R.drawable.icon).setLargeIcon(largeIcon).setAutoCancel(true);

        // Id 0 is shared with generateEventNotification, so the latest notification of either kind
        // replaces the previous one.
        mNotificationManager.notify(0, mBuilder.build());
    }

    /**
     * Uses the same intent, pending intent and channel setup as generateGeneralNotification. Only
     * the title, fixed to the app name, and the caller's message text differ.
     */
    public void generateEventNotification(Context context, String message) {
        long when = System.currentTimeMillis();
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context.getApplicationContext(), Tuna.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent;
        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
	        contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else  {
	        contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder mBuilder;
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
	        String id = "Notification";
	
	        NotificationChannel channel = new NotificationChannel(id, id, NotificationManager.IMPORTANCE_HIGH);
	        channel.setLightColor(Color.GRAY);
	        channel.enableLights(true);
	        long[] vibrationPattern = {0, 1000, 500, 1000};
	        channel.setVibrationPattern(vibrationPattern);
	        channel.enableVibration(true);	        
	        mNotificationManager.createNotificationChannel(channel);
	        mBuilder = new NotificationCompat.Builder(context, channel.getId());
        } else {
	        mBuilder = new NotificationCompat.Builder(context);
        }
        mBuilder.setContentTitle(context.getString(R.string.app_name)).setContentText(message).setContentIntent(contentIntent).setDefaults(Notification.DEFAULT_VIBRATE).setWhen(when).setSmallIcon(R.drawable.icon).setLargeIcon(largeIcon).setAutoCancel(true);

        mNotificationManager.notify(0, mBuilder.build());
    }

    /**
     * Maps a push type to its localized title. A null context, PUSH_TYPE_EVENT or any unknown code
     * returns an empty string.
     */
    public String getNotificationTitle(Context context, int type) {
		String title = "";
		if (context != null) {
			
			switch (type) {
			case PUSH_TYPE_TABLE_DONE:
				title = context.getString(R.string.push_title_table_done);
				break;
			case PUSH_TYPE_CAT_FURNITURE_DONE:
				title = context.getString(R.string.push_title_cat_furniture_done);
				break;
			case PUSH_TYPE_DRYER_DONE:
				title = context.getString(R.string.push_title_dryer_done);
				break;
			case PUSH_TYPE_CAT_GRASS:
				title = context.getString(R.string.push_title_catgrass);
				break;
			case PUSH_TYPE_COME_BACK_HOME:
				title = context.getString(R.string.push_title_come_back_home);
				break;
			case PUSH_TYPE_BREED:
				title = context.getString(R.string.push_title_breed);
				break;
			case PUSH_TYPE_SNACKCART_EXPIRED:
				title = context.getString(R.string.push_title_snackcart_expired);
				break;
			case PUSH_TYPE_UPGRADE_DONE:
				title = context.getString(R.string.push_title_upgrade_done);
				break;
			case PUSH_TYPE_SNACKCART_RESTORE_DONE:
				title = context.getString(R.string.push_title_snackcart_restore_done);
				break;
			case PUSH_TYPE_BED_CLEAR_DONE:
				title = context.getString(R.string.push_title_bed_clear_done);
				break;
			case PUSH_TYPE_KITTEN_FEED:
				title = context.getString(R.string.push_title_kitten_feed);
				break;
			case PUSH_TYPE_HELP_FRIEND_CAT:
				title = context.getString(R.string.push_title_help_friend_cat);
				break;
			case PUSH_TYPE_RUNAWAY_CAT:
				title = context.getString(R.string.push_title_runaway_cat);
				break;
			case PUSH_TYPE_HIRED_COUNTER_DONE:
				title = context.getString(R.string.push_title_hired_counter_done);
				break;
			case PUSH_TYPE_FRIEND_MESSAGE:
				title = context.getString(R.string.push_title_friend_message);
				break;
			case PUSH_TYPE_ROAD_CAT_BOWL_CLEAR_DONE:
				title = context.getString(R.string.push_title_road_cat_bowl_clear_done);
				break;
			case PUSH_TYPE_TREAT_TRUCK_ARRIVE:
				title = context.getString(R.string.push_title_treat_truck_arrive);
				break;
			case PUSH_TYPE_TREAT_TRUCK_HELP:
				title = context.getString(R.string.push_title_treat_truck_help);
				break;
			case PUSH_TYPE_TREAT_TRUCK_DONE:
				title = context.getString(R.string.push_title_treat_truck_done);
				break;
			default:
				break;
			}
		} 
		return title;
    }
    
    /**
     * Same mapping as getNotificationTitle but for the body text, with the same empty-string
     * fallback.
     */
    public String getNotificationMessage(Context context, int type) {
		String message = "";
		if (context != null) {
			
			switch (type) {
			case PUSH_TYPE_TABLE_DONE:
				message = context.getString(R.string.push_message_table_done);
				break;
			case PUSH_TYPE_CAT_FURNITURE_DONE:
				message = context.getString(R.string.push_message_cat_furniture_done);
				break;
			case PUSH_TYPE_DRYER_DONE:
				message = context.getString(R.string.push_message_dryer_done);
				break;
			case PUSH_TYPE_CAT_GRASS:
				message = context.getString(R.string.push_message_catgrass);
				break;
			case PUSH_TYPE_COME_BACK_HOME:
				message = context.getString(R.string.push_message_come_back_home);
				break;
			case PUSH_TYPE_BREED:
				message = context.getString(R.string.push_message_breed);
				break;
			case PUSH_TYPE_SNACKCART_EXPIRED:
				message = context.getString(R.string.push_message_snackcart_expired);
				break;
			case PUSH_TYPE_UPGRADE_DONE:
				message = context.getString(R.string.push_message_upgrade_done);
				break;
			case PUSH_TYPE_SNACKCART_RESTORE_DONE:
				message = context.getString(R.string.push_message_snackcart_restore_done);
				break;
			case PUSH_TYPE_BED_CLEAR_DONE:
				message = context.getString(R.string.push_message_bed_clear_done);
				break;
			case PUSH_TYPE_KITTEN_FEED:
				message = context.getString(R.string.push_message_kitten_feed);
				break;
			case PUSH_TYPE_HELP_FRIEND_CAT:
				message = context.getString(R.string.push_message_help_friend_cat);
				break;
			case PUSH_TYPE_RUNAWAY_CAT:
				message = context.getString(R.string.push_message_runaway_cat);
				break;
			case PUSH_TYPE_HIRED_COUNTER_DONE:
				message = context.getString(R.string.push_message_hired_counter_done);
				break;
			case PUSH_TYPE_FRIEND_MESSAGE:
				message = context.getString(R.string.push_message_friend_message);
				break;
			case PUSH_TYPE_ROAD_CAT_BOWL_CLEAR_DONE:
				message = context.getString(R.string.push_message_road_cat_bowl_clear_done);
				break;
			case PUSH_TYPE_TREAT_TRUCK_ARRIVE:
				message = context.getString(R.string.push_message_treat_truck_arrive);
				break;
			case PUSH_TYPE_TREAT_TRUCK_HELP:
				message = context.getString(R.string.push_message_treat_truck_help);
				break;
			case PUSH_TYPE_TREAT_TRUCK_DONE:
				message = context.getString(R.string.push_message_treat_truck_done);
				break;
			default:
				break;
			}
		} 

		return message;
    }
}
