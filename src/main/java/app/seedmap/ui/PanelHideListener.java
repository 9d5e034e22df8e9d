/*
 * Animator listener for a seeds-panel height animation: when the animation ends without being
 * cancelled and keepHeight is set, it sets the given layout params back to wrap-content height and
 * applies them to the activity's seedsClip view.
 */
package app.seedmap.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.LinearLayout;

import diy.nexushub.seedmap.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PanelHideListener extends AnimatorListenerAdapter {
    /**
     * Android calls onAnimationEnd after a cancel as well, so this flag stops a cancelled
     * animation from changing the layout.
     */
    public boolean cancelled;
    public final boolean keepHeight;
    public final LinearLayout.LayoutParams params;
    public final MainActivity activity;
    public PanelHideListener(boolean keepHeight, LinearLayout.LayoutParams params, MainActivity activity) {
        this.keepHeight = keepHeight;
        this.params = params;
        this.activity = activity;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        if (cancelled || !keepHeight) return;
        // -2 is WRAP_CONTENT, so the clip sizes to its content again instead of a fixed pixel
        // height.
        params.height = -2;
        View view = activity.seedsClip;
        if (view != null) {
            view.setLayoutParams(params);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("seedsClip");
            throw null;
        }
    }
}
