// Stand-in for a datatransport library-internal type (outside code, not available here); only
// reached by library-internal branches that the app never runs.
package g0;

public class b_2 implements j0.f_2 {
    public int g;
    public a0.f_2 a;

    public i0.h_2 a(i0.h_2 event) {
        throw new UnsupportedOperationException("Not available in this build");
    }
}
