// Stand-in for an androidx.credentials library-internal callback type (outside code, not
// available here).
package q;

public final class c_2 {
}
