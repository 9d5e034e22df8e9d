// Stand-in for the library-internal transport response (outside code, not available here).
package com.google.android.gms.internal.ads;

import java.net.URL;

public final class t2 {
    public t2(int code, URL redirect, long nextRequestMillis) {
    }
}
