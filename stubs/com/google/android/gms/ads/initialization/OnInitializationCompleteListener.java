// Stand-in for the Mobile Ads SDK initialisation listener (outside code, not available here).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
