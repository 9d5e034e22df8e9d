/*
 * Layout-change listener that keeps a view's width equal to an even share of the container's inner
 * width across the items, posting a WidthLayoutRunnable to apply a new width.
 */
package app.seedmap.ui;

import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Ref;

public final class WidthSyncListener implements View.OnLayoutChangeListener {
    public final FrameLayout container;
    public final List items;
    public final View view;
    public final ArrayList sizes;
    public final Ref.IntRef callback;
    public WidthSyncListener(FrameLayout container, List items, View view, ArrayList sizes, Ref.IntRef callback) {
        this.container = container;
        this.items = items;
        this.view = view;
        this.sizes = sizes;
        this.callback = callback;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        FrameLayout frameLayout = container;
        // Inner width divided by the item count with integer division; 1000 px with 20 px padding
        // on each side and 3 items gives 960 / 3 = 320. The item list must be non-empty or the
        // division by zero throws.
        int width = ((right - left) - frameLayout.getPaddingLeft()) - frameLayout.getPaddingRight();
        int bestLabel = width / items.size();
        int i = view.getLayoutParams().width;

        // The width is applied in a posted runnable rather than inside this callback, and the
        // equality check avoids posting when the width already matches.
        if (i != bestLabel) {
            container.post(new WidthLayoutRunnable(view, bestLabel, container, items, sizes, callback));
        }
    }
}
