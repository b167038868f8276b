// Stand-in for Google Sign-In (a sign-in service, not rebuilt). The signed-in account is the one
// that last signed in to Firebase with a Google ID token on this device, until credentials are
// cleared.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public class GoogleSignIn {
    /** The preferences where the sign-in stand-ins keep the signed-in account. */
    public static final String PREFS = "google_sign_in";
    public static final String KEY_ACCOUNT = "account";

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ACCOUNT, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }
}
