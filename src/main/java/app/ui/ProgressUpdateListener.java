/*
 * Feeds a ValueAnimator's frames into a LoadingView. The animated value is cast to Float in mode 0
 * and to Integer in any other mode, so mode 0 needs a float animator and the others an int
 * animator.
 */
package app.ui;

import android.animation.ValueAnimator;

import app.layout.ParcelJsonHelper;

/**
 * Drives the loader's animations. Mode 0 takes the 0..1 float progress: the icon bobs up and the
 * shadow under it shrinks. Mode 1 takes the int step of the dots animation and shows that many
 * dots (at most three) after the label.
 */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final LoadingView view;
    public final int mode;

    public ProgressUpdateListener(LoadingView view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        LoadingView loader = this.view;
        if (this.mode == 0) {
            // progress is stored on the view before the offset is applied; at 1.0 the icon sits 6
            // dp above its rest position. The container is invalidated so it redraws on the next
            // frame.
            loader.progress = (Float) animation.getAnimatedValue();
            loader.image.setTranslationY(-ParcelJsonHelper.dpToPx(loader.getContext(), 6.0f) * loader.progress);
            loader.container.invalidate();
        } else {
            // Capping at 3 keeps substring inside the three-character string: a step of 5 shows
            // "...", a step of 2 shows "..", and step 0 shows the bare label.
            int dots = Math.min((Integer) animation.getAnimatedValue(), 3);
            loader.label.setText(loader.labelText + "...".substring(0, dots));
        }
    }
}
