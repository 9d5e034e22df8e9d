/*
 * Receives the outcome of a full-screen ad load and passes it to everyone waiting in
 * AdManager.pendingCallbacks. On failure each callback gets null; on success the ad is first
 * cached in AdManager.interstitialAd and each callback gets it. Both paths clear
 * AdManager.loadStarted before running callbacks.
 */
package app.seedmap.ui;

import android.util.Log;

import com.google.android.gms.internal.ads.nd;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import app.errors.LoadError;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.loading.LoadCallback;

// Hands the load result to every waiting callback.
public final class AdLoadCallback extends LoadCallback {
    @Override
    public final void onAdFailedToLoad(LoadError error) {
        Log.w("SeedMapperAds", "No ad: code " + error.code + " " + (String) error.message);
        AdManager.loadStarted = false;
        ArrayList pending = AdManager.pendingCallbacks;
        // The list is copied and cleared before callbacks run, so a callback that adds a new
        // waiter neither changes this loop nor is called for this result.
        Iterable waiting = CollectionsKt.toList(pending);
        pending.clear();
        for (Function1 cb : (Iterable<Function1>) waiting) {
            cb.invoke(null);
        }
    }

    @Override
    public final void onAdLoaded(Object ad) {
        nd loaded = (nd) ad;
        Intrinsics.checkNotNullParameter(loaded, "loaded");
        AdManager.loadStarted = false;
        AdManager.interstitialAd = loaded;
        ArrayList pending = AdManager.pendingCallbacks;
        Iterable waiting = CollectionsKt.toList(pending);
        pending.clear();
        for (Function1 cb : (Iterable<Function1>) waiting) {
            cb.invoke(loaded);
        }
    }
}
