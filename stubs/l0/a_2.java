// Stand-in for a datatransport library-internal type (outside code, not available here); only
// reached by library-internal branches that the app never runs.
package l0;

public final class a_2 {
    public static int e;
}
