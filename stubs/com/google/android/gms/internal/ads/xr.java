// Stand-in for a Mobile Ads SDK JSON holder (outside code, not available here).
package com.google.android.gms.internal.ads;

import org.json.JSONObject;

public final class xr {
    public final JSONObject d;

    public xr(JSONObject d) {
        this.d = d;
    }
}
