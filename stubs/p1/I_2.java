// Stand-in for the User Messaging Platform consent information provider (outside code, not
// available here).
package p1;

public final class I_2 {
    private final N_2 information;

    public I_2(N_2 information) {
        this.information = information;
    }

    public Object a_6() {
        return information;
    }
}
