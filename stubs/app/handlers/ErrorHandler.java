// Stand-in for the androidx.credentials callback (outside code, not available here).
package app.handlers;

import app.errors.CredentialException;

public interface ErrorHandler {
    void onError(CredentialException error);
}
