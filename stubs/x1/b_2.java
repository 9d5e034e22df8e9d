// Stand-in for a datatransport library-internal type (outside code, not available here); only
// reached by library-internal branches that the app never runs.
package x1;

public class b_2 extends RuntimeException {
    public b_2(String message) {
        super(message);
    }
}
