/*
 * Wraps the Facebook SDK behind one shared instance. startFaceBook initializes the SDK, creates
 * the callback manager and stores the activity context; most other methods need that context and
 * return early while it is null. Login results reach native code through jniOnConnect or
 * jniOnConnectFailed once the host activity forwards its results to onActivityResult. The other
 * methods check login state, read the token, log purchases and share a bitmap through the share
 * dialog.
 */
package com.alsavik.mm.sng.tuna.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alsavik.mm.sng.tuna.R;
import com.alsavik.mm.sng.tuna.Tuna;
import com.alsavik.mm.sng.tuna.common.Common;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

public class FacebookPlatform {

    private Context context 	= null;

    CallbackManager callbackManager = null;
    /**
     * Created on first use by getInstance, which does no locking.
     */
    private static FacebookPlatform itsMe = null;
    public static final int REQUEST_CODE_FACEBOOK_ACTIVE_SESSION 	= 129742;
    public static final int REQUEST_CODE_FACEBOOK_OPEN_FOR_READ 	= 64206;

    private static final List<String> READ_PERMISSIONS = Arrays.asList("public_profile", "user_friends");
    private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");

    public static FacebookPlatform getInstance()
    {
        if(itsMe == null)
        {
            itsMe = new FacebookPlatform();
        }

        return itsMe;
    }

    /**
     * Casts the context to Activity to reach its Application, so a context that is not an Activity
     * would throw ClassCastException.
     */
    public void onResume(Context context) {
        if (context == null) return;

        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(((Activity) context).getApplication());
    }

    /**
     * Must run before onActivityResult, which calls into callbackManager, and before login, which
     * needs the stored context; calling it again creates a new callback manager and registers a
     * new callback on it.
     */
    public void startFaceBook(Context context, Bundle savedInstanceState) {
        if (context == null) return;

        FacebookSdk.sdkInitialize(context.getApplicationContext());

        callbackManager = CallbackManager.Factory.create();
        // Cancel and error are reported to native code as the same failure; success passes no
        // token data, which native code can read through getAccessToken.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                jniOnConnect();
            }

            @Override
            public void onCancel() {
                jniOnConnectFailed();
            }

            @Override
            public void onError(FacebookException exception) {
                jniOnConnectFailed();
            }
        });

        // The context is stored only after setup, so the guarded methods do nothing until this
        // point.
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void finishFaceBook() {
        // Clearing the context makes every guarded method return early until startFaceBook or
        // setContext supplies a new one.
        context = null;
    }


    public void login() {
        if (context == null) return;

        // An existing session is logged out first, so each login call starts a fresh request for
        // publish permission.
        if(isLogined() == true) {
            logout();
        }
        LoginManager.getInstance().logInWithPublishPermissions(((Activity)context), PUBLISH_PERMISSIONS);
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Reports false whenever no context is stored, even if the SDK still holds a token.
     */
    public boolean isLogined() {
        if (context == null) return false;

        return (AccessToken.getCurrentAccessToken() != null);
    }

    /**
     * Returns an empty string rather than null when no one is logged in, and unlike most methods
     * it does not need the context.
     */
    public String getAccessToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if(accessToken != null) {
            return accessToken.getToken();
        }

        return "";
    }

    /**
     * Package-private. Currency.getInstance throws IllegalArgumentException for a code that is not
     * an ISO 4217 code such as "USD"; a price of 0.99 becomes BigDecimal 0.99 because valueOf uses
     * the double's canonical string form.
     */
    void logPurchase(String productId, String currency, double price)
    {
        if (context == null) return;

        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle parameter = new Bundle();
        parameter.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productId);
        logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency), parameter);
    }

    /**
     * Callers forward their activity results here, and the callback manager routes a login result
     * to the callback registered in startFaceBook.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The stored context must be an Activity because the share dialog is shown on top of it.
     */
    public void postPhoto(Bitmap bitmap)
    {
        if (context == null) return;

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        ShareDialog shareDialog = new ShareDialog(((Activity) context));
        shareDialog.show(content);
    }

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && accessToken.getPermissions().contains("publish_actions")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Logs the Base64 of the SHA-1 digest of each signing certificate of the named package; any
     * exception ends the method with nothing more logged.
     */
    public void generateHashKey(){
        if(context == null)
            return;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.alsavik.mm.sng.tuna", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("HashKey:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
        }
    }



    /**
     * Queues an install check on the UI thread; when the Facebook app is missing, the check only
     * shows a toast and does not stop the share below.
     */
    public void actionPostPhoto(Bitmap bitmap)
    {
        if (context == null) return;

        ((Tuna)Tuna.APP_CONTEXT).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isInstalled = Common.isPackageInstalled(context, context.getString(R.string.facebook_package_text));

                if(!isInstalled) {
                    // Posting with zero delay on the main looper makes the toast appear after the
                    // current UI task finishes.
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //Toast 보여주는 곳
                            Toast toast = Toast.makeText(Tuna.APP_CONTEXT,R.string.facebook_need_install, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }, 0);
                }
            }
        });

        // If called on the UI thread, runOnUiThread has already run the check by now; from any
        // other thread the check may run after the share starts.
        postPhoto(bitmap);
    }





    /**
     * Implemented in native code; this one is called on login success, and the next one on cancel
     * or error.
     */
    public native void jniOnConnect();
    public native void jniOnConnectFailed();

    public void onPause(Context context) {}
}
