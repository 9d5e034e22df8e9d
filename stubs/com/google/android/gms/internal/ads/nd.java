// Stand-in for the Mobile Ads SDK reward-paying full-screen ad (outside code, not available here).
// A load delivers an ad on the main thread; shown, the ad plays to its end as a user who watches it
// would: it reports the reward, then its dismissal. Only a test's own call makes the next load fail
// (no fill) or the next shown ad close early, without a reward.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.errors.LoadError;
import app.loading.LoadCallback;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public class nd {
    private static volatile boolean failNextLoad;
    private static volatile boolean closeNextEarly;

    /** Holder of the full-screen content callback (field j). */
    public final Slot c = new Slot();

    protected nd() {
    }

    /** For tests only: the next load finds no ad. */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    /** For tests only: the next shown ad is closed before its end. */
    public static void closeNextEarly() {
        closeNextEarly = true;
    }

    /** For tests only: a new device, where nothing is set to fail. */
    public static void reset() {
        failNextLoad = false;
        closeNextEarly = false;
    }

    /** Loads an ad and hands it to the callback on the main thread. */
    public static void a(Context context, String adUnitId, t0.e_2 request, final LoadCallback callback) {
        // Reads neither adUnitId nor request and makes no network call, whereas the real SDK asks
        // its ad server for an ad for that unit.
        final boolean fail = failNextLoad;
        failNextLoad = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fail) callback.onAdFailedToLoad(new LoadError(3, "No fill."));
                else callback.onAdLoaded(new nd());
            }
        });
    }

    /** Shows the ad: it is watched to the end (reward, then dismissal) unless a test closes it early. */
    public void b(Activity activity, final OnUserEarnedRewardListener listener) {
        // Ignores activity and puts nothing on screen, whereas a real rewarded ad shows
        // full-screen over it and pays the reward only when the user earns it.
        final boolean early = closeNextEarly;
        closeNextEarly = false;
        final t0.q_2 content = c.j;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (content != null) content.onAdShowedFullScreenContent();
                if (!early) listener.onUserEarnedReward(new RewardItem() {
                });
                if (content != null) content.onAdDismissedFullScreenContent();
            }
        });
    }

    public static final class Slot {
        public t0.q_2 j;
    }
}
