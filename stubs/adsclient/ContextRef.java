// Stand-in for a Mobile Ads SDK context holder (outside code, not available here).
package adsclient;

import android.content.Context;

public final class ContextRef {
    public final Context context;

    public ContextRef(Context context) {
        this.context = context;
    }
}
