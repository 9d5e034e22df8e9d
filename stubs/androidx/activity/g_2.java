// Stand-in for an androidx.activity library-internal class (outside code, not available here);
// only reached by library-internal branches.
package androidx.activity;

public final class g_2 {
    public static void b(g_2 target) {
        throw new UnsupportedOperationException("Not available in this build");
    }
}
