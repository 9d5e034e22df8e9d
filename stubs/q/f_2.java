// Stand-in for the androidx.credentials platform provider (outside code, not available here). It
// reports itself unavailable; a clear request is answered with an error.
package q;

import android.content.Context;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

public final class f_2 implements d_2 {
    public final Context context;

    public f_2(Context context) {
        this.context = context;
    }

    @Override
    public boolean isAvailableOnDevice() {
        // Fixed at false, whereas the androidx framework provider reports true from API 34 on.
        return false;
    }

    @Override
    public void onClearCredential(a_2 request, CancellationSignal cancellationSignal, Executor executor, final B0.a_2 callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.d(new r.a_2("androidx.credentials.TYPE_CLEAR_CREDENTIAL_UNKNOWN_EXCEPTION", "No credential provider in this build"));
            }
        });
    }
}
