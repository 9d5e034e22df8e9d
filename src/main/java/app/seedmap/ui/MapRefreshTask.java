/*
 * Holds the arguments of one progress step so it can be scheduled as a Runnable; run hands them
 * back to MainActivity.continueProgressStep.
 */
package app.seedmap.ui;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.ui.LoadingView;

import diy.nexushub.seedmap.MainActivity;

import java.util.List;

public final class MapRefreshTask implements Runnable {
    public final int classId;
    public final MainActivity activity;
    public final View anchor;
    public final long seed;
    public final int tileX;
    public final int tileZ;
    public final DecelerateInterpolator interpolator;
    public final LoadingView filter;
    public final List markers;

    /**
     * The constructor order (tileX, activity, seed, tileZ, and so on) differs from the call order
     * in run, so match arguments by name when building a task.
     */
    public MapRefreshTask(int tx, MainActivity activity, long seed, int tz, LoadingView filter, List markers, View anchor, DecelerateInterpolator interpolator, int classId) {
        this.classId = classId;
        this.tileX = tx;
        this.activity = activity;
        this.seed = seed;
        this.tileZ = tz;
        this.filter = filter;
        this.markers = markers;
        this.anchor = anchor;
        this.interpolator = interpolator;
    }

    public final void run() {
        int i = this.classId;
        View view = this.anchor;
        DecelerateInterpolator decelerateInterpolator = this.interpolator;
        // Both classId branches make the same call, passing tile coordinates, seed, filter, anchor
        // view, interpolator, activity and markers in that order.
        switch (i) {
            case 0:
                MainActivity.continueProgressStep(this.tileX, this.tileZ, this.seed, this.filter, view, decelerateInterpolator, this.activity, this.markers);
                return;
            default:
                MainActivity.continueProgressStep(this.tileX, this.tileZ, this.seed, this.filter, view, decelerateInterpolator, this.activity, this.markers);
                return;
        }
    }
}
