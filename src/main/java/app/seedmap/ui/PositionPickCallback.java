/*
 * Three-argument callback taking x, z and a mark. It closes any open panel first and then starts a
 * load at that position with the mark.
 */
package app.seedmap.ui;

import diy.nexushub.seedmap.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class PositionPickCallback implements Function3<Integer, Integer, Mark, Object> {
    public final MainActivity activity;

    public PositionPickCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final Object invoke(Integer num, Integer num2, Mark mark) {
        // Unboxing throws if either coordinate is null. The mark is passed through unchanged.
        int intValue = num.intValue();
        int intValue2 = num2.intValue();
        MainActivity mainActivity = this.activity;
        mainActivity.collapseIfOpen();
        mainActivity.startLoad(intValue, intValue2, mark);
        return Unit.INSTANCE;
    }
}
