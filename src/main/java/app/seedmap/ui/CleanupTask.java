/*
 * Runnable that runs one of several cleanup or notification jobs, chosen by the int passed to its
 * constructor: it either invokes every callback registered on the account or entitlement listener
 * lists, or clears all WebView cookies through CookieManager.
 */
package app.seedmap.ui;

import android.webkit.CookieManager;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class CleanupTask implements Runnable {
    public final int action;

    public CleanupTask(int action) {
        this.action = action;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                // Invokes every pending account callback. AuthClient.listeners is not cleared
                // here.
                Iterator it = CollectionsKt.toList(AuthClient.listeners).iterator();
                while (it.hasNext()) {
                    ((Function0) it.next()).invoke();
                }
                return;
            case 1:
                // Cookie removal is asynchronous, and CookieFlushCallback receives the result when
                // it completes.
                CookieManager.getInstance().removeAllCookies(new CookieFlushCallback());
                return;
            case 2:
                // Same copy-then-invoke pattern as case 0, applied to Entitlements.listeners.
                Iterator it2 = CollectionsKt.toList(Entitlements.listeners).iterator();
                while (it2.hasNext()) {
                    ((Function0) it2.next()).invoke();
                }
                return;
            default:
                int unused = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
        }
    }
}
