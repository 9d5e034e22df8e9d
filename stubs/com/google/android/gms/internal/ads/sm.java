// Stand-in for a Mobile Ads SDK initialisation callback (outside code, not available here).
package com.google.android.gms.internal.ads;

public final class sm {
    public final int kind;
    public final Object target;

    public sm(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
