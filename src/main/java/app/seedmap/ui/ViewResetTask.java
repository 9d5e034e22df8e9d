/*
 * Runnable that either hides a view and resets its horizontal offset and opacity, or detaches the
 * view from its parent when that parent is a FrameLayout.
 */
package app.seedmap.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public final class ViewResetTask implements java.lang.Runnable {
    public final int action;
    public final View view;
    public ViewResetTask(View view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        View view = this.view;
        switch (action) {
            case 0:
                // Action 0 sets GONE and restores translationX 0 and alpha 1, so the next show
                // starts from the rest position and fully opaque.
                view.setVisibility(8);
                view.setTranslationX(0.0f);
                view.setAlpha(1.0f);
                return;
            default:
                ViewParent parent = view.getParent();
                ViewGroup group;
                // Any other action removes the view only from a FrameLayout parent; another parent
                // type or no parent leaves it in place.
                if (parent instanceof FrameLayout) {
                    group = (FrameLayout) parent;
                } else {
                    group = null;
                }
                if (group != null) {
                    group.removeView(view);
                }
        }
    }
}
