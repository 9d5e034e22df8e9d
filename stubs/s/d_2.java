// Stand-in for an androidx.credentials Play services library-internal type (outside code, not
// available here).
package s;

public class d_2 {
}
