package app.seedmap.ui;

import diy.nexushub.seedmap.MainActivity;

/**
 * Carries the activity, listener and holder as fields and has no other logic.
 */
public final class ActivityArgs extends t0.q_2 {
    public final MainActivity activity;
    public final R1.l_2 listener;
    public final S1.g_2 holder;

    public ActivityArgs(MainActivity activity, R1.l_2 resetCache, S1.g_2 newTheme) {
        this.activity = activity;
        this.listener = resetCache;
        this.holder = newTheme;
    }
}
