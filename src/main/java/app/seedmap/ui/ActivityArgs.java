package app.seedmap.ui;

import diy.nexushub.seedmap.MainActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * The shown ad's full-screen callback: its dismissal reports REWARDED when the reward was earned
 * (holder), else CLOSED_EARLY; an ad that fails to show reports NO_AD.
 */
public final class ActivityArgs extends t0.q_2 {
    public final MainActivity activity;
    public final Function1 listener;
    public final Ref.BooleanRef holder;

    public ActivityArgs(MainActivity activity, Function1 resetCache, Ref.BooleanRef newTheme) {
        this.activity = activity;
        this.listener = resetCache;
        this.holder = newTheme;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        listener.invoke(holder.element ? AdResult.REWARDED : AdResult.CLOSED_EARLY);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(Object error) {
        listener.invoke(AdResult.NO_AD);
    }
}
