// Stand-in for a datatransport library-internal type (outside code, not available here); only
// reached by library-internal branches that the app never runs.
package n0;

import java.util.logging.Logger;

public class b_2 {
    public static final Logger f = Logger.getLogger("TransportRuntime");

    public Registry c;
    public q0.c_2 e;

    public interface Registry {
        j0.f_2 a(String name);
    }
}
