package app.seedmap.ui;

import android.util.Log;

import com.google.android.gms.internal.ads.nd;

import java.util.ArrayList;

import app.collections.CollectionCopies;
import app.errors.LoadError;
import app.functions.IntCallback;
import app.internal.Checks;
import app.loading.LoadCallback;

// Hands the load result to every waiting callback.
public final class AdLoadCallback extends LoadCallback {
    @Override
    public final void onAdFailedToLoad(LoadError error) {
        Log.w("SeedMapperAds", "No ad: code " + error.code + " " + (String) error.message);
        // Cleared first so that a callback can start a new load.
        AdManager.loadStarted = false;
        ArrayList pending = AdManager.pendingCallbacks;
        // The waiting callbacks are copied and the list cleared before any of them runs. A
        // callback that queues a new request lands in the fresh list and is not run in this pass.
        Iterable waiting = CollectionCopies.toList(pending);
        pending.clear();
        for (IntCallback cb : (Iterable<IntCallback>) waiting) {
            // Each waiter gets null on failure.
            cb.invoke(null);
        }
    }

    @Override
    public final void onAdLoaded(Object ad) {
        nd loaded = (nd) ad;
        Checks.checkNotNullParameter(loaded, "loaded");
        AdManager.loadStarted = false;
        // Cached before the callbacks run, so they see the loaded ad in AdManager.interstitialAd.
        AdManager.interstitialAd = loaded;
        ArrayList pending = AdManager.pendingCallbacks;
        Iterable waiting = CollectionCopies.toList(pending);
        pending.clear();
        for (IntCallback cb : (Iterable<IntCallback>) waiting) {
            cb.invoke(loaded);
        }
    }
}
