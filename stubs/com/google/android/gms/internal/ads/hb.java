// Stand-in for a Mobile Ads SDK adapter provider (outside code, not available here).
package com.google.android.gms.internal.ads;

public final class hb {
}
