// Stand-in for the Mobile Ads SDK initialisation status (outside code, not available here).
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
