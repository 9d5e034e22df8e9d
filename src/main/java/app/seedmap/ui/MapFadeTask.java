/*
 * Deferred step of the start-to-map transition on MainActivity. Actions 0 to 3 act only while
 * target still equals the activity's activeRequestId, so a task queued for an older request does
 * nothing, or, for action 3, shows the start logo again. Action 4 passes control to advanceTo with
 * the following step.
 */
package app.seedmap.ui;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import diy.nexushub.seedmap.MainActivity;

public final class MapFadeTask implements Runnable {
    public final int action;
    public final int target;
    public final MainActivity activity;

    /**
     * The parameter order is target, then action; the two-argument constructor below always builds
     * action 4.
     */
    public MapFadeTask(int target, int action, MainActivity activity) {
        this.action = action;
        this.target = target;
        this.activity = activity;
    }

    public MapFadeTask(MainActivity activity, int target) {
        this.action = 4;
        this.activity = activity;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                if (this.target == this.activity.activeRequestId) {
                    this.activity.seedForm.setVisibility(View.INVISIBLE);
                }
                return;
            case 1:
                if (this.target == this.activity.activeRequestId) {
                    this.activity.startLogo.setVisibility(View.GONE);
                }
                return;
            case 2:
                if (this.target == this.activity.activeRequestId) {
                    this.activity.seedsBox.setVisibility(View.INVISIBLE);
                }
                return;
            case 3:
                if (this.target == this.activity.activeRequestId) {
                    this.activity.hideKeyboard();
                    // The map starts transparent and 6% larger, so the animation below both fades
                    // it in and shrinks it to normal size over 650 ms.
                    this.activity.mapLayer.setAlpha(0.0f);
                    this.activity.mapLayer.setScaleX(1.06f);
                    this.activity.mapLayer.setScaleY(1.06f);
                    // Fade the map in while the start screen fades out
                    this.activity.mapLayer.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(650L)
                            .setInterpolator(new DecelerateInterpolator(1.6f)).start();
                    // The start screen shrinks to 97% and fades out over 450 ms, after which
                    // MainActivityAction with code 2 runs on the activity.
                    this.activity.start.animate().alpha(0.0f).scaleX(0.97f).scaleY(0.97f).setDuration(450L)
                            .withEndAction(new MainActivityAction(this.activity, 2)).start();
                } else {
                    // activeRequestId changed while this task waited, so the map reveal is
                    // skipped.
                    this.activity.showStartLogo();
                }
                return;
            default:
                // Continue with the step after this one
                this.activity.advanceTo(this.target + 1);
                return;
        }
    }
}
