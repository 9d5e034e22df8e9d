// Stand-in for the androidx.credentials clear-credential callback (outside code, not available
// here); d() is the error callback and only logs.
package B0;

import android.util.Log;

import app.errors.CredentialException;

public final class a_2 {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    public void d(CredentialException error) {
        Log.w("Credentials", "Clearing credentials failed: " + error.getMessage());
    }
}
