// Stand-in for a datatransport library-internal type (outside code, not available here); only
// reached by library-internal branches that the app never runs.
package o0;

public class k_2 {
    public Object b;
    public Scheduler c;

    public interface Scheduler {
        void a(i0.i_2 context, int attempt, boolean force);
    }
}
