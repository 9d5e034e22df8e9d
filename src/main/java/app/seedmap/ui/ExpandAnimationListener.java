/*
 * Animator listener that switches the view's height back to wrap-content once an animation ends
 * normally while the shared expanded flag is set.
 */
package app.seedmap.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ExpandAnimationListener extends AnimatorListenerAdapter {
    public final Ref.BooleanRef expanded;
    public final LinearLayout view;
    /**
     * This is set on cancel. Android's Animator calls onAnimationEnd after a cancel as well, so
     * this flag keeps a cancelled run from applying the final height.
     */
    public boolean canceled;

    public ExpandAnimationListener(Ref.BooleanRef expanded, LinearLayout linearLayout) {
        this.expanded = expanded;
        this.view = linearLayout;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        this.canceled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        if (!this.canceled && this.expanded.element) {
            ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
            // -2 is WRAP_CONTENT. The flag is read at end time, so if expanded was cleared during
            // the run the height is left alone.
            layoutParams.height = -2;
            this.view.setLayoutParams(layoutParams);
        }
    }
}
