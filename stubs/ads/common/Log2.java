// Stand-in for the Mobile Ads SDK logger (outside code, not available here); logs with
// android.util.Log.
package ads.common;

import android.util.Log;

public final class Log2 {
    private static final String TAG = "Ads";

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logException(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
