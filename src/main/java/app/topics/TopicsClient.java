/*
 * Wraps the platform TopicsManager for topic requests. create picks the delegate from the ad
 * services extension version, which it reads only on API 30 and above. A version of 5 or more
 * builds the delegate with argument 1 and exactly 4 builds it with argument 0. Anything lower, or
 * an older API, returns null.
 */
package app.topics;

import E.d_2;
import E.f_2;

import a2.r_2;
import a2.x_2;

import android.adservices.topics.TopicsManager;
import android.content.Context;
import android.os.Build;

import c2.m_2;

import com.google.android.gms.internal.play_billing.n0_2;

public final class TopicsClient {
    public final f_2 delegate;

    public TopicsClient(f_2 delegate) {
        this.delegate = delegate;
    }

    public static final TopicsClient create(Context context) {
        z.a_2 adServicesInfo = z.a_2.a;
        d_2 delegate = null;
        if ((Build.VERSION.SDK_INT >= 30 ? adServicesInfo.a() : 0) >= 5) {
            Object systemService = context.getSystemService(TopicsManager.class);
            delegate = new d_2((TopicsManager) systemService, 1);
        } else if ((Build.VERSION.SDK_INT >= 30 ? adServicesInfo.a() : 0) == 4) {
            Object systemService2 = context.getSystemService(TopicsManager.class);
            delegate = new d_2((TopicsManager) systemService2, 0);
        }
        if (delegate != null) {
            return new TopicsClient(delegate);
        }
        return null;
    }

    public w1.a_2 getTopics(E.a_2 request) {
        d2.d_2 defaultDispatcher = x_2.a;
        // The work is done by a DeletionRequest2 that holds this client and the request.
        return n0_2.b(r_2.b(r_2.a(m_2.a), new DeletionRequest2(this, request, null)));
    }
}
