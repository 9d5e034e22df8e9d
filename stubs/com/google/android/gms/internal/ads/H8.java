// Stand-in for a Mobile Ads SDK flag (outside code, not available here); reads false.
package com.google.android.gms.internal.ads;

public final class H8 {
    public static final H8 a = new H8();
    public static final H8 b = new H8();

    public Object p() {
        return Boolean.FALSE;
    }
}
