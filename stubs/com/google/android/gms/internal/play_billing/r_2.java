// Stand-in for the Play Billing library's shaded immutable list helpers (outside code, not
// available here): field k is the empty list, k(Collection) copies a collection.
package com.google.android.gms.internal.play_billing;

import java.util.Collection;

public final class r_2 {
    public static final p_2 k = v_2.n;

    public static p_2 k(Collection items) {
        return new v_2(items.toArray());
    }
}
