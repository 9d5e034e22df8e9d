package app.seedmap.ui;

import android.widget.LinearLayout;
import android.view.ViewGroup;

public final class SearchBoxFadeOut implements java.lang.Runnable {
    public final LinearLayout layout;
    public final float startOffset;
    public final ViewGroup container;

    // Slides the layout up while fading it out, then runs the end action on the container.
    public SearchBoxFadeOut(LinearLayout layout, float startOffset, ViewGroup container) {
        this.layout = layout;
        this.startOffset = startOffset;
        this.container = container;
    }

    @Override
    public void run() {
        LinearLayout l = layout;
        // The slide distance scales with startOffset: 80 × 1.5 moves it 120 px up. The product is
        // cut to int before negating. The end action does not run if the animation is cancelled.
        l.animate().alpha(0f).translationY(-(float) (int) (80 * startOffset)).setDuration(260L).withEndAction(new TaskRunnable(7, container, l)).start();
    }
}
