// Stand-in for a Mobile Ads SDK internal listener (outside code, not available here).
package u1;

import com.google.android.gms.internal.ads.wa;

public interface d_2 {
    void d(wa result);
}
