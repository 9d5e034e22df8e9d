package app.seedmap.ui;

import diy.nexushub.seedmap.MainActivity;

public final class PositionPickCallback implements R1.q_2 {
    public final MainActivity activity;

    public PositionPickCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Both Integers are unboxed, so a null coordinate throws.
     */
    public final void a(Integer num, Integer num2, Mark mark) {
        int intValue = num.intValue();
        int intValue2 = num2.intValue();
        MainActivity mainActivity = this.activity;
        // Collapsed before the load starts.
        mainActivity.collapseIfOpen();
        mainActivity.startLoad(intValue, intValue2, mark);
    }
}
