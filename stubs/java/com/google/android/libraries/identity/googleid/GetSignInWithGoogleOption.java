// Stand-in for Sign in with Google (a sign-in service, not rebuilt): finds the device's Google
// account (AccountManager type "com.google") and issues an ID token for it.
package com.google.android.libraries.identity.googleid;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import androidx.credentials.Credential;
import androidx.credentials.CredentialOption;

public class GetSignInWithGoogleOption extends CredentialOption {
    private final String serverClientId;

    GetSignInWithGoogleOption(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    @Override
    public Credential retrieve(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        if (accounts.length == 0) {
            return null;
        }
        return GoogleIdTokenCredential.issue(context, accounts[0].name, serverClientId);
    }

    public static final class Builder {
        private final String serverClientId;

        public Builder(String serverClientId) {
            this.serverClientId = serverClientId;
        }

        public GetSignInWithGoogleOption build() {
            return new GetSignInWithGoogleOption(serverClientId);
        }
    }
}
