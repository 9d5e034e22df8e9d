// Stand-in for the Mobile Ads SDK reward item (outside code, not available here).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
