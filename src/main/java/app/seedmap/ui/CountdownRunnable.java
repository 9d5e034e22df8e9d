package app.seedmap.ui;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import diy.nexushub.seedmap.MainActivity;
import diy.nexushub.seedmap.R;
import kotlin.jvm.internal.Ref;

// Countdown timer runnable that updates text, then animates the panel out
public final class CountdownRunnable implements Runnable {
    // Mutable countdown state
    public final Ref.IntRef counter;
    // Text view to display remaining count
    public final TextView timerText;
    // Ref to activity for timer callback
    public final MainActivity activity;
    // Holder cleared when the countdown ends
    public final Ref.ObjectRef holder;
    // Ref to panel
    public final LinearLayout panel;
    // Values handed to the end action
    public final int[] values;

    /**
     * bgColor is stored as values and is only handed to the ButtonEnable end action.
     */
    public CountdownRunnable(Ref.IntRef counter, TextView timerText, MainActivity activity, Ref.ObjectRef holder, LinearLayout panel, int[] bgColor) {
        this.counter = counter;
        this.timerText = timerText;
        this.activity = activity;
        this.holder = holder;
        this.panel = panel;
        this.values = bgColor;
    }

    // Decrements the counter; reschedules while it is positive, otherwise slides the panel out
    @Override
    public void run() {
        Ref.IntRef countdownState = this.counter;
        // The decrement comes before the check. Starting at 3, the text shows 2, then 1, and the
        // third run ends the countdown. A start of 1 or less ends on the first run.
        int proposed = countdownState.element - 1;
        countdownState.element = proposed;
        MainActivity mainActivity = this.activity;
        if (proposed > 0) {
            Object[] args = {proposed};
            String text = mainActivity.getFormattedString(R.string.found_hide_countdown, args);
            this.timerText.setText(text);
            // Reposts itself one second later on the activity handler until the counter reaches 0.
            mainActivity.handler.postDelayed(this, 1000L);
            return;
        }
        // holder is cleared before the exit animation starts. The panel then slides right by its
        // own width while fading over 420 ms, and ButtonEnable is passed to the end action.
        this.holder.element = null;
        ButtonEnable buttonEnable = new ButtonEnable(7, mainActivity, this.values);
        View foldChevron = this.panel;
        ViewPropertyAnimator duration = foldChevron.animate().translationX(foldChevron.getWidth()).alpha(0.0f).setDuration(420L);
        duration.setInterpolator(new AccelerateInterpolator(1.4f));
        duration.withEndAction(new TaskRunnable(6, foldChevron, buttonEnable)).start();
    }
}
