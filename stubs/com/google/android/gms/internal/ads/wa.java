// Stand-in for a Mobile Ads SDK internal result type (outside code, not available here).
package com.google.android.gms.internal.ads;

public final class wa {
}
