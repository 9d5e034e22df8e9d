/*
 * A Runnable whose mode, fixed at construction, picks one action. Mode 0 resolves the ad host name
 * and posts to AdManager.mainHandler whether it resolves only to loopback or wildcard addresses.
 * The other modes hand null or a localized message string from ParcelJsonHelper.sharedContext to
 * the optional callback, and do nothing when the callback is null.
 */
package app.seedmap.ui;

import android.content.Context;

import diy.nexushub.seedmap.R;

import java.net.InetAddress;

import kotlin.Result;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.layout.ParcelJsonHelper;

public final class AdReachabilityCheck implements java.lang.Runnable {
    public final int mode;
    public final Function1 callback;

    // 0: checks whether the ad host resolves only to local addresses and posts the result
    // 1, 2: passes null to the callback, if any
    // 4: passes the purchase-cancelled message to the callback, if any
    // otherwise: passes the consent-failed message to the callback, if any
    public AdReachabilityCheck(Function1 callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (mode) {
        case 0: checkAdHostBlocked();
            return;
        case 1: deliverNull();
            return;
        case 2: resumeWithNull();
            return;
        case 4: deliverCancelled();
            return;
        default: deliverConsentFailed();
            return;
        }
    }

    private void checkAdHostBlocked() {
        Object obj;
        try {
            // This is a blocking name lookup; if it throws, for instance with an
            // UnknownHostException, the catch below records a failure instead of a result.
            InetAddress[] allByName = InetAddress.getAllByName("googleads.g.doubleclick.net");
            Intrinsics.checkNotNullExpressionValue(allByName, "getAllByName(...)");
            // blocked only when every resolved address is loopback or the wildcard address
            boolean allLocal = true;
            int i = 0;
            int length = allByName.length;
            while (true) {
                if (i >= length) break;
                else {
                    InetAddress address = allByName[i];
                    if (!address.isLoopbackAddress() && !address.isAnyLocalAddress()) {
                        allLocal = false;
                        break;
                    }
                    i++;
                }
            }
            obj = Boolean.valueOf(allLocal);
        } catch (Throwable th) {
            obj = new Result.Failure(th);
        }
        // A failed lookup counts as not blocked, so only a successful lookup that yields
        // local-only addresses reports true.
        boolean blocked = ((Boolean) (obj instanceof Result.Failure ? Boolean.FALSE : obj)).booleanValue();
        // The result is delivered through the main handler rather than on the thread running this
        // check.
        AdManager.mainHandler.post(new BoolCallbackRunnable(callback, blocked));
    }

    private void deliverNull() {
        Function1 dialog = callback;
        if (dialog != null) dialog.invoke(null);
    }

    private void resumeWithNull() {
        Function1 dialog = callback;
        if (dialog != null) dialog.invoke(null);
    }

    private void deliverCancelled() {
        if (callback != null) callback.invoke(ParcelJsonHelper.sharedContext.getString(R.string.purchase_cancelled));
    }

    private void deliverConsentFailed() {
        Function1 cb = callback;
        if (cb != null) {
            Context context = ParcelJsonHelper.sharedContext;
            // With no shared context this throws UninitializedPropertyAccessException for "ctx",
            // and the callback is never called.
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ctx");
                throw null;
            }
            String string = context.getString(R.string.ad_startup_consent_failed);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            cb.invoke(string);
        }
    }
}
