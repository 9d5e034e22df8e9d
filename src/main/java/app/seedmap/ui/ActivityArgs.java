package app.seedmap.ui;

import diy.nexushub.seedmap.MainActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * Carries the activity, listener and holder as fields and has no other logic.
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
}
