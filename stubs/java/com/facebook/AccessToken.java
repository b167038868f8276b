// Stand-in for the Facebook SDK (not rebuilt): the current access token, kept in the app's
// preferences.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps only a token string and permissions, without the SDK token's application id, user id or
 * expiry, so a token here never expires; load treats unreadable saved JSON as no token.
 */
public final class AccessToken {
    private static final String PREFS = "com.facebook.AccessTokenManager.SharedPreferences";
    private static AccessToken current;

    private final String token;
    private final Set<String> permissions;

    public AccessToken(String token, Collection<String> permissions) {
        this.token = token;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
        Context context = FacebookSdk.getApplicationContext();
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        if (accessToken == null) {
            editor.remove("token");
        } else {
            try {
                editor.putString("token", new JSONObject()
                        .put("token", accessToken.token)
                        .put("permissions", new JSONArray(accessToken.permissions)).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        editor.commit();
    }

    static synchronized void load(Context context) {
        current = null;
        String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("token", null);
        if (saved == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(saved);
            JSONArray array = json.getJSONArray("permissions");
            Set<String> permissions = new HashSet<>();
            for (int i = 0; i < array.length(); i++) {
                permissions.add(array.getString(i));
            }
            current = new AccessToken(json.getString("token"), permissions);
        } catch (JSONException e) {
            current = null;
        }
    }
}
