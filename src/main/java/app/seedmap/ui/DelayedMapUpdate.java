/*
 * Holds the arguments for one step of the progress animation on MainActivity so the step can be
 * posted and run later; run forwards them, with 0 as the second argument, to the static
 * MainActivity.animateProgressStep.
 */
package app.seedmap.ui;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import diy.nexushub.seedmap.MainActivity;

import app.ui.LoadingView;

import java.util.List;

public final class DelayedMapUpdate implements Runnable {
    public final int step;
    public final long delay;
    public final View view;
    public final MainActivity activity;
    public final DecelerateInterpolator interpolator;
    public final LoadingView layer;
    public final List labels;

    /**
     * The constructor takes (step, activity, layer, labels, view, interpolator, delay), which
     * differs from the argument order in run, so the fields must be matched by name rather than by
     * position.
     */
    public DelayedMapUpdate(int step, MainActivity mainActivity, LoadingView loadingView, List list, View view, DecelerateInterpolator decelerateInterpolator, long delay) {
        this.step = step;
        this.activity = mainActivity;
        this.layer = loadingView;
        this.labels = list;
        this.view = view;
        this.interpolator = decelerateInterpolator;
        this.delay = delay;
    }

    @Override
    public final void run() {
        MainActivity.animateProgressStep(this.step, 0, this.delay, this.layer, this.view, this.interpolator, this.activity, this.labels);
    }
}
