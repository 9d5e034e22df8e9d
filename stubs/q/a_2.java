// Stand-in for the androidx.credentials clear-credential-state request (outside code, not
// available here).
package q;

public final class a_2 {
    public a_2() {
    }
}
