/*
 * Layout listener that keeps the target view's width at half of the frame's inner width whenever
 * the observed view's layout changes.
 */
package app.seedmap.ui;

import android.view.View;
import android.widget.FrameLayout;

import diy.nexushub.seedmap.MainActivity;

public final class WidthSyncLayoutListener implements View.OnLayoutChangeListener {
    public final FrameLayout frame;
    public final View target;
    public final MainActivity activity;

    public WidthSyncLayoutListener(FrameLayout frameLayout, View view, MainActivity mainActivity) {
        this.frame = frameLayout;
        this.target = view;
        this.activity = mainActivity;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        View view = this.frame;
        // The inner width is the observed view's new width minus the frame's horizontal padding.
        // For example, width 500 with 20 padding on each side gives 460, so the target gets 230.
        int paddingRight = (width - view.getPaddingRight()) - view.getPaddingLeft();
        int i = paddingRight / 2;
        View view2 = this.target;
        if (view2.getLayoutParams().width == i) {
            return;
        }
        // The width change is posted rather than applied during the layout pass. The equality
        // check above stops the update from repeating once the width matches.
        view.post(new FrameWidthRunnable(view2, this.activity, i));
    }
}
