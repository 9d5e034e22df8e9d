// Stand-in for a datatransport library-internal type (outside code, not available here); only
// reached by library-internal branches that the app never runs.
package z1;

public class c_2 {
    public Object a;
    public Object b;
    public Object c;
    public boolean d;
}
