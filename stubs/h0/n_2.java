// Stand-in for a datatransport library-internal type (outside code, not available here); only
// reached by library-internal branches that the app never runs.
package h0;

import java.io.BufferedReader;
import java.io.IOException;

public final class n_2 {
    public final long a;

    public n_2(long a) {
        this.a = a;
    }

    public static n_2 a(BufferedReader reader) throws IOException {
        throw new UnsupportedOperationException("Not available in this build");
    }
}
