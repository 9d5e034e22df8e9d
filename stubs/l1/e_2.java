// Stand-in for a datatransport library-internal type (outside code, not available here); only
// reached by library-internal branches that the app never runs.
package l1;

public class e_2 {
    public Object k;
    public Object l;
    public Object m;

    public void l(String name) {
        throw new UnsupportedOperationException("Not available in this build");
    }

    public i0.i_2 d() {
        throw new UnsupportedOperationException("Not available in this build");
    }
}
