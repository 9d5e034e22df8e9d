package app.seedmap.ui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

// Global layout listener that caps a ScrollView to a maximum height
public final class ScrollHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    // ScrollView to cap
    public final ScrollView view;
    // Maximum height in pixels
    public final int maxHeightPx;

    public ScrollHeightLayoutListener(ScrollView allButton, int maxHeightPx) {
        this.view = allButton;
        this.maxHeightPx = maxHeightPx;
    }


    // Clamps the view's height to the maximum when it is laid out taller
    @Override
    public void onGlobalLayout() {
        ScrollView scrollView = this.view;
        int height = scrollView.getHeight();
        int measuredHeight = this.maxHeightPx;
        // Only shrinks: a shorter view keeps its height. After clamping, the height equals
        // maxHeightPx, so the next layout pass changes nothing and no layout loop starts.
        if (height > measuredHeight) {
            ViewGroup.LayoutParams w = scrollView.getLayoutParams();
            w.height = measuredHeight;
            scrollView.setLayoutParams(w);
            scrollView.requestLayout();
        }
    }
}
