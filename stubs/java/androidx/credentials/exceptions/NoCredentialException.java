// Stand-in for androidx.credentials (not served by any registry here): no credential of the asked
// kinds is on the device.
package androidx.credentials.exceptions;

public class NoCredentialException extends GetCredentialException {
    public NoCredentialException(String message) {
        super(message);
    }
}
