// Stand-in for a datatransport library-internal type (outside code, not available here); only
// reached by library-internal branches that the app never runs.
package z1;

import java.io.Writer;

public final class d_2 {
    public final Writer b;

    /**
     * Keeps only the writer; the library's version keeps all five arguments.
     */
    public d_2(Writer writer, Object objectEncoders, Object valueEncoders, Object fallback, boolean ignoreNull) {
        this.b = writer;
    }

    public d_2 e(Object value) {
        throw new UnsupportedOperationException("Not available in this build");
    }

    public void g() {
        throw new UnsupportedOperationException("Not available in this build");
    }
}
