// Stand-in for the androidx.credentials credential exception (outside code, not available here).
package app.errors;

public class CredentialException extends Exception {
    public CredentialException(String message) {
        super(message);
    }
}
