// Stand-in for a datatransport library-internal type (outside code, not available here); only
// reached by library-internal branches that the app never runs.
package s0;

public final class a_2 {
    public static Object b(int value) {
        throw new UnsupportedOperationException("Not available in this build");
    }
}
