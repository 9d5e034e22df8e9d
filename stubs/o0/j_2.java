// Stand-in for a datatransport library-internal type (outside code, not available here); only
// reached by library-internal branches that the app never runs.
package o0;

public class j_2 {
    public Object i;
}
