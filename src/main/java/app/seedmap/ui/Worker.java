/*
 * A rewarded-ad listener whose behaviour is chosen by kind. Only kind 1 acts: it flips a shared
 * BooleanRef so the code that later handles the ad's dismissal can tell whether the reward was
 * earned.
 */
package app.seedmap.ui;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import kotlin.jvm.internal.Ref;

/**
 * Reward listener chosen by kind.
 */
public final class Worker implements OnUserEarnedRewardListener {
    public final int kind;
    public final Object target;

    // 1: target is the once-flag of the shown ad; the reward sets it
    public Worker(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onUserEarnedReward(RewardItem reward) {
        // The RewardItem's amount and type are never read.
        switch (kind) {
        case 1:
            // Only records that the reward was earned; the ad's dismissal reads the flag.
            ((Ref.BooleanRef) target).element = true;
            return;
        // Every kind except 1, including 0, ignores the reward.
        default:
            return;
        }
    }
}
