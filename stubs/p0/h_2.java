// Stand-in for a datatransport library-internal type (outside code, not available here); only
// reached by library-internal branches that the app never runs.
package p0;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class h_2 implements c_2, d_2, q0.c_2 {
    public Clock k;
    public Config m;

    public SQLiteDatabase a() {
        throw new UnsupportedOperationException("Not available in this build");
    }

    public Object d(e_2 query) {
        throw new UnsupportedOperationException("Not available in this build");
    }

    public Object g(q0.b_2 section) {
        throw new UnsupportedOperationException("Not available in this build");
    }

    public static Object i(Cursor cursor, n0.a_2 mapper) {
        throw new UnsupportedOperationException("Not available in this build");
    }

    public interface Clock {
        long c();
    }

    public static final class Config {
        public long d;
    }
}
