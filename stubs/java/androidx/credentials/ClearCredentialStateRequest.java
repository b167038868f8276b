// Stand-in for androidx.credentials (not served by any registry here).
package androidx.credentials;

public class ClearCredentialStateRequest {
}
