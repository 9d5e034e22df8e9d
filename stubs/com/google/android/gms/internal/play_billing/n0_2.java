// Stand-in for the ads-adservices Deferred-to-future adapter (outside code, not available here);
// only reached by library-internal branches that the app never runs.
package com.google.android.gms.internal.play_billing;

import kotlinx.coroutines.Deferred;

public final class n0_2 {
    public static w1.a_2 b(Deferred deferred) {
        throw new UnsupportedOperationException("Not available in this build");
    }
}
