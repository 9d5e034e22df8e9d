// Stand-in for the androidx.credentials clear-credential exception (outside code, not available
// here).
package r;

import app.errors.CredentialException;

public final class a_2 extends CredentialException {
    public final String type;

    public a_2(String type, String message) {
        super(message);
        this.type = type;
    }
}
