// Stand-in for androidx.credentials (not served by any registry here): one kind of credential that
// a request asks for. Each option answers from what the device holds, or with null.
package androidx.credentials;

import android.content.Context;

public abstract class CredentialOption {
    /**
     * retrieve exists only in this stub; in the library the credential manager does the lookup.
     */
    public abstract Credential retrieve(Context context);
}
