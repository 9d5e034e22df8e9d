package app.seedmap.ui;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.layout.ParcelJsonHelper;

import diy.nexushub.seedmap.MainActivity;

/**
 * Cross-fades the splash: the card shrinks and fades, the splash frame fades out, and
 * content fades in.
 */
public final class FadeOutRunnable implements Runnable {
    public final LinearLayout card;
    public final View content;
    public final MainActivity activity;
    public final PathInterpolator interpolator;
    public final FrameLayout splash;
    public final FrameLayout root;

    public FadeOutRunnable(LinearLayout card, MainActivity activity, PathInterpolator interpolator, FrameLayout splash, FrameLayout content, FrameLayout root) {
        this.card = card;
        this.activity = activity;
        this.interpolator = interpolator;
        this.splash = splash;
        this.content = content;
        this.root = root;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The card fades to 0, scales to 92% and rises 18dp over 420ms.
        ViewPropertyAnimator animator = this.card.animate().alpha(0.0F).scaleX(0.92F).scaleY(0.92F)
                .translationY(-ParcelJsonHelper.dpToPx(this.activity, 18.0F)).setDuration(420L);
        animator.setInterpolator(this.interpolator).start();
        // This fade starts at 120ms and ends at 640ms; the TaskRunnable end action runs only after
        // the fade completes.
        this.splash.animate().alpha(0.0F).setStartDelay(120L).setDuration(520L).setInterpolator(this.interpolator)
                .withEndAction(new TaskRunnable(5, this.root, this.splash)).start();
        // Content starts at 140ms and ends at 780ms, last of the three, and settles at full alpha,
        // no offset and scale 1 whatever its starting state.
        this.content.animate().alpha(1.0F).translationY(0.0F).scaleX(1.0F).scaleY(1.0F).setStartDelay(140L).setDuration(640L)
                .setInterpolator(this.interpolator).start();
    }
}
