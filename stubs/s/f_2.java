// Stand-in for an androidx.credentials Play services library-internal callback (outside code, not
// available here); only reached by library-internal branches.
package s;

public class f_2 {
    public void f(Object result) {
        throw new UnsupportedOperationException("Not available in this build");
    }
}
