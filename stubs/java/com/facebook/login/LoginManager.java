// Stand-in for the Facebook SDK's login (a sign-in service, not rebuilt). Logging in starts the
// login screen for result on request code 64206; its OK result makes a new token with the asked
// permissions current, any other result cancels. Logging out clears the token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    public static final int REQUEST_CODE_LOGIN = 64206;
    public static final String EXTRA_PERMISSIONS = "permissions";
    private static final LoginManager INSTANCE = new LoginManager();

    private ArrayList<String> pendingPermissions = new ArrayList<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE_LOGIN, (resultCode, data) -> {
            // Any result but OK cancels here; the Facebook SDK also reports errors through
            // onError.
            if (resultCode == Activity.RESULT_OK) {
                AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""), pendingPermissions);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        pendingPermissions = new ArrayList<>(permissions);
        Intent intent = new Intent().setClassName(activity, "com.facebook.FacebookActivity")
                .putStringArrayListExtra(EXTRA_PERMISSIONS, pendingPermissions);
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
