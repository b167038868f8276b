// Stand-in for Sign in with Google (a sign-in service, not rebuilt). Tokens that it issues are
// recorded on the device with their account, so that the Firebase Auth stand-in can accept them.
package com.google.android.libraries.identity.googleid;

import android.content.Context;
import android.os.Bundle;

import androidx.credentials.Credential;

import java.util.UUID;

public class GoogleIdTokenCredential extends Credential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    private static final String KEY_ID_TOKEN = "id_token";
    private static final String KEY_ID = "id";
    private static final String ISSUED = "google_id_tokens";

    private GoogleIdTokenCredential(Bundle data) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data);
    }

    public static GoogleIdTokenCredential createFrom(Bundle data) {
        if (!data.containsKey(KEY_ID_TOKEN)) {
            throw new IllegalArgumentException("The bundle holds no Google ID token");
        }
        return new GoogleIdTokenCredential(data);
    }

    static GoogleIdTokenCredential issue(Context context, String account, String audience) {
        // Not a signed JWT as Google issues, only a random UUID, a dot, then the audience.
        String token = UUID.randomUUID().toString() + "." + audience;
        context.getSharedPreferences(ISSUED, Context.MODE_PRIVATE).edit().putString(token, account).commit();
        Bundle data = new Bundle();
        data.putString(KEY_ID, account);
        data.putString(KEY_ID_TOKEN, token);
        return new GoogleIdTokenCredential(data);
    }

    /** The account that this device issued the token for, or null. */
    public static String accountForToken(Context context, String token) {
        return token == null ? null : context.getSharedPreferences(ISSUED, Context.MODE_PRIVATE).getString(token, null);
    }

    public String getId() {
        return getData().getString(KEY_ID);
    }

    public String getIdToken() {
        return getData().getString(KEY_ID_TOKEN);
    }
}
