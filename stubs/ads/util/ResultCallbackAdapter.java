// Stand-in for androidx.core's continuation outcome receiver (outside code, not available here):
// the platform call's result or error resumes the continuation.
package ads.util;

import android.os.OutcomeReceiver;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class ResultCallbackAdapter<R> implements OutcomeReceiver<R, Exception> {
    private final Continuation<? super R> continuation;

    public ResultCallbackAdapter(Continuation<? super R> continuation) {
        this.continuation = continuation;
    }

    /**
     * Resumes the continuation on every call, unlike androidx.core's receiver, which resumes it
     * only once.
     */
    @Override
    public void onResult(R result) {
        continuation.resumeWith(result);
    }

    @Override
    public void onError(Exception error) {
        continuation.resumeWith(ResultKt.createFailure(error));
    }
}
