// Stand-in for a datatransport library-internal type (outside code, not available here); only
// reached by library-internal branches that the app never runs.
package i0;

public class i_2 {
    public String a;

    public static l1.e_2 a() {
        throw new UnsupportedOperationException("Not available in this build");
    }
}
