package app.seedmap.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.layout.ParcelJsonHelper;

import diy.nexushub.seedmap.MainActivity;

/**
 * Cross-fades the splash: the card shrinks and fades, the interpolator frame fades out, and
 * content fades in.
 */
public final class FadeOutRunnable implements Runnable {
    public final LinearLayout card;
    public final View content;
    public final MainActivity overlay;
    public final PathInterpolator splash;
    public final FrameLayout interpolator;
    public final FrameLayout activity;

    public FadeOutRunnable(LinearLayout linearLayout, MainActivity mainActivity, PathInterpolator pathInterpolator, FrameLayout frameLayout, FrameLayout frameLayout2, FrameLayout frameLayout3) {
        this.card = linearLayout;
        this.overlay = mainActivity;
        this.splash = pathInterpolator;
        this.interpolator = frameLayout;
        this.content = frameLayout2;
        this.activity = frameLayout3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Bitmap bitmap = MainActivity.cachedBitmap;
        // The card fades to 0, scales to 92% and rises 18dp over 420ms.
        ViewPropertyAnimator animator = this.card.animate().alpha(0.0F).scaleX(0.92F).scaleY(0.92F)
                .translationY(-ParcelJsonHelper.dpToPx(this.overlay, 18.0F)).setDuration(420L);
        animator.setInterpolator(this.splash).start();
        // This fade starts at 120ms and ends at 640ms; the TaskRunnable end action runs only after
        // the fade completes.
        this.interpolator.animate().alpha(0.0F).setStartDelay(120L).setDuration(520L).setInterpolator(this.splash)
                .withEndAction(new TaskRunnable(5, this.activity, this.interpolator)).start();
        // Content starts at 140ms and ends at 780ms, last of the three, and settles at full alpha,
        // no offset and scale 1 whatever its starting state.
        this.content.animate().alpha(1.0F).translationY(0.0F).scaleX(1.0F).scaleY(1.0F).setStartDelay(140L).setDuration(640L)
                .setInterpolator(this.splash).start();
    }
}
