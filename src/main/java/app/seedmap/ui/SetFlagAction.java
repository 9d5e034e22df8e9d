package app.seedmap.ui;

import diy.nexushub.seedmap.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Writes the flag to claimingSignIn and rebuilds the profile so the screen reflects the new value.
 */
public final class SetFlagAction implements Function0 {
    public final MainActivity activity;
    public final boolean flag;

    public SetFlagAction(MainActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        boolean value = this.flag;
        MainActivity activity = this.activity;
        activity.claimingSignIn = value;
        activity.rebuildProfile();
        return Unit.INSTANCE;
    }
}
