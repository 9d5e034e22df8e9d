/*
 * Gives a view press feedback: attach installs a touch listener that scales the view to 96% over
 * 80 ms on finger down and back to full size over 120 ms on release or cancel. onTouch always
 * returns false, so the view's own click and long-press handling still receive every event.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The press feedback of the app's buttons: a pressed view shrinks a little and springs back on
 * release. Click handling is left to the view's own click listener.
 */
public final class PressEffect implements View.OnTouchListener {
    /**
     * Private, so instances come only from attach, which makes one per view.
     */
    private PressEffect() {
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void attach(View view) {
        view.setOnTouchListener(new PressEffect());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.animate().scaleX(0.96f).scaleY(0.96f).setDuration(80L).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(120L).start();
                break;
            default:
                break;
        }
        return false;
    }
}
