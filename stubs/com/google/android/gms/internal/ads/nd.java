// Stand-in for the Mobile Ads SDK reward-paying full-screen ad (outside code, not available here).
// Loading never succeeds: every load reports a "no fill" error on the main thread, so no ad is
// ever delivered and nothing here grants a reward.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.errors.LoadError;
import app.loading.LoadCallback;

import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class nd {
    /** Holder of the full-screen content callback (field j). */
    public final Slot c = new Slot();

    protected nd() {
    }

    /** Loads an ad: always fails with code 3 (no fill). */
    public static void a(Context context, String adUnitId, t0.e_2 request, final LoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadError(3, "No fill."));
            }
        });
    }

    /** Shows the ad. No ad is ever loaded by this stand-in. */
    public void b(Activity activity, OnUserEarnedRewardListener listener) {
        throw new UnsupportedOperationException("No ads in this build");
    }

    public static final class Slot {
        public t0.q_2 j;
    }
}
