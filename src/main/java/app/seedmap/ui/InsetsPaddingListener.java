/*
 * Window-insets listener that pads a layout with fixed dp margins and adds the system-bar bottom
 * inset to the bottom padding, converting dp to pixels through ParcelJsonHelper.dpToPx on the
 * activity.
 */
package app.seedmap.ui;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import app.layout.ParcelJsonHelper;
import diy.nexushub.seedmap.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    public final LinearLayout layout;
    public final MainActivity activity;
    public InsetsPaddingListener(LinearLayout layout, MainActivity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        Intrinsics.checkNotNullParameter(view, "<unused var>");
        Intrinsics.checkNotNullParameter(insets, "insets");
        // The type-based getInsets call needs API 30, so on older devices the padding is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= 30) {
            int left = ParcelJsonHelper.dpToPx(activity, 20);
            int result = ParcelJsonHelper.dpToPx(activity, 6);
            int right = ParcelJsonHelper.dpToPx(activity, 20);
            int bottom = ParcelJsonHelper.dpToPx(activity, 24);
            // Keep the content clear of the system navigation bar.
            int dpDown = bottom + insets.getInsets(WindowInsets.Type.systemBars()).bottom;
            // On a 2x screen with a 48 px navigation bar this gives left and right 40 px, top 12
            // px and bottom 48 + 48 = 96 px.
            layout.setPadding(left, result, right, dpDown);
        }
        // The insets are returned unconsumed, so other views can still receive them.
        return insets;
    }
}
