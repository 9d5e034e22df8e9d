// Stand-in for the ads-adservices Topics manager over the platform TopicsManager (outside code,
// not available here).
package E;

import android.adservices.topics.TopicsManager;

public final class d_2 extends f_2 {
    /**
     * Both arguments are dropped in this stub; the library's manager keeps the platform
     * TopicsManager and forwards topic requests to it.
     */
    public d_2(TopicsManager topicsManager, int variant) {
    }
}
