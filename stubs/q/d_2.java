// Stand-in for the androidx.credentials credential provider (outside code, not available here).
package q;

import android.os.CancellationSignal;

import java.util.concurrent.Executor;

public interface d_2 {
    boolean isAvailableOnDevice();

    void onClearCredential(a_2 request, CancellationSignal cancellationSignal, Executor executor, B0.a_2 callback);
}
