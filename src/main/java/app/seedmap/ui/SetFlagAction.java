package app.seedmap.ui;

import diy.nexushub.seedmap.MainActivity;

/**
 * Writes the flag to isLoading and rebuilds the profile so the screen reflects the new value.
 */
public final class SetFlagAction implements R1.a_2 {
    public final MainActivity activity;
    public final boolean flag;

    public SetFlagAction(MainActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public final Object b() {
        boolean value = this.flag;
        MainActivity activity = this.activity;
        activity.isLoading = value;
        activity.rebuildProfile();
        return E1.h_2.c;
    }
}
