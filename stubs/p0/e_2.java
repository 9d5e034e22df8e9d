// Stand-in for a datatransport library-internal type (outside code, not available here); only
// reached by library-internal branches that the app never runs.
package p0;

public final class e_2 {
    public final h_2 store;
    public final long cutoff;

    public e_2(h_2 store, long cutoff) {
        this.store = store;
        this.cutoff = cutoff;
    }
}
