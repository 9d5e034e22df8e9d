// Stand-in for a datatransport library-internal type (outside code, not available here); only
// reached by library-internal branches that the app never runs.
package e2;

import android.util.Log;

public final class b_2 {
    public static void g(String tag, String message, Throwable error) {
        Log.e("TRuntime." + tag, message, error);
    }

    public static void e(Object arg, String tag, String format) {
        Log.d("TRuntime." + tag, String.format(format, arg));
    }
}
