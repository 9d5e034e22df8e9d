// Stand-in for a datatransport library-internal type (outside code, not available here); only
// reached by library-internal branches that the app never runs.
package h0;

public class i_2 {
}
