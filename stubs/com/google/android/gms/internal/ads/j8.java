// Stand-in for the Mobile Ads SDK flag registry (outside code, not available here).
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class j8 {
    public static final Object hb = "init_on_background_thread";

    public static void a(Context context) {
    }
}
