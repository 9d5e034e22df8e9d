// Stand-in for the androidx.core main-thread executor helper (outside code, not available here).
package j;

import android.content.Context;

import java.util.concurrent.Executor;

public final class c_2 {
    public static Executor a(Context context) {
        // Needs API 28, unlike the androidx helper, which also works on older versions through a
        // main-looper Handler.
        return context.getMainExecutor();
    }
}
