// Stand-in for Firebase Authentication (a sign-in service, not rebuilt). A Google credential signs
// in the account that its ID token was issued for by the sign-in stand-in (GoogleIdTokenCredential)
// on this device; any other token fails. The signed-in account is kept for GoogleSignIn.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    private SharedPreferences signIn() {
        return ActivityThread.currentApplication().getSharedPreferences(GoogleSignIn.PREFS, Context.MODE_PRIVATE);
    }

    public FirebaseUser getCurrentUser() {
        String email = signIn().getString(GoogleSignIn.KEY_ACCOUNT, null);
        return email == null ? null : new FirebaseUser(email);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String email = GoogleIdTokenCredential.accountForToken(ActivityThread.currentApplication(), credential.idToken);
        if (email == null) {
            // A plain Exception here; Firebase fails with FirebaseAuthInvalidCredentialsException.
            return Tasks.forException(new Exception("The supplied auth credential is malformed or has expired."));
        }
        signIn().edit().putString(GoogleSignIn.KEY_ACCOUNT, email).commit();
        return Tasks.forResult(new AuthResult());
    }
}
