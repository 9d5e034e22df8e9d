// Stand-in for the User Messaging Platform consent request parameters (outside code, not
// available here).
package p1;

public final class b_2 {
    public final int kind;

    public b_2(int kind) {
        this.kind = kind;
    }
}
