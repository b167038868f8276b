// Stand-in for androidx.credentials' credential manager (a sign-in service, not rebuilt). It
// answers with the first credential that one of the request's options finds on the device, or
// with a NoCredentialException; clearing forgets the signed-in Google account.
package androidx.credentials;

import android.content.Context;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.concurrent.Executor;

public class CredentialManager {
    private final Context context;

    private CredentialManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CredentialManager create(Context context) {
        return new CredentialManager(context);
    }

    /**
     * Ignores the cancellation signal, unlike the library, where cancelling stops the request.
     */
    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor,
                                   final CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        for (CredentialOption option : request.getCredentialOptions()) {
            final Credential credential = option.retrieve(context);
            if (credential != null) {
                executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
                return;
            }
        }
        executor.execute(() -> callback.onError(new NoCredentialException("No credentials available")));
    }

    public void clearCredentialStateAsync(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                          Executor executor,
                                          final CredentialManagerCallback<Void, ClearCredentialException> callback) {
        // Removes one preferences key here; the library asks all credential providers to clear
        // their state.
        context.getSharedPreferences(GoogleSignIn.PREFS, Context.MODE_PRIVATE).edit()
                .remove(GoogleSignIn.KEY_ACCOUNT).commit();
        executor.execute(() -> callback.onResult(null));
    }
}
