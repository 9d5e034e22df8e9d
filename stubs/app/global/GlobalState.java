// Stand-in for the Mobile Ads SDK global state (outside code, not available here); the error
// reporter only logs.
package app.global;

import android.util.Log;

public final class GlobalState {
    public static final GlobalState instance = new GlobalState();

    public Object serviceContext;
    public final ErrorReporter errorReporter = new ErrorReporter();

    public static final class ErrorReporter {
        public void report(String where, Throwable error) {
            Log.e("Ads", where, error);
        }
    }
}
