// Stand-in for a datatransport library-internal type (outside code, not available here); only
// reached by library-internal branches that the app never runs.
package n0;

public final class a_2 implements q0.b_2 {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public a_2(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public Object a() {
        throw new UnsupportedOperationException("Not available in this build");
    }
}
