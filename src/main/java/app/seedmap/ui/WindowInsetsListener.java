/*
 * Lays out the activity's chrome around the system bars, display cutouts and keyboard. On API 30
 * and above, the header is padded sideways, and the footer and overlayTop get fixed dp plus the
 * bar inset. Every page except the map gets the top inset, and start and goTo are padded on all
 * sides. Below API 30 nothing changes, and in both cases the insets are returned unchanged.
 */
package app.seedmap.ui;

import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import app.layout.ParcelJsonHelper;

import diy.nexushub.seedmap.MainActivity;

import java.util.Map;
import java.util.Set;

public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    public final MainActivity activity;
    public final LinearLayout footerLayout;
    public final LinearLayout headerLayout;

    public WindowInsetsListener(MainActivity mainActivity, LinearLayout linearLayout, LinearLayout linearLayout2) {
        this.activity = mainActivity;
        this.headerLayout = linearLayout;
        this.footerLayout = linearLayout2;
    }

    @Override // android.view.View.OnApplyWindowInsetsListener
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        if (Build.VERSION.SDK_INT >= 30) {
            // Asking for both types at once gives the larger inset of the two on each side, so a
            // cutout deeper than the status bar still sets the value.
            Insets systemInsets = windowInsets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
            Insets imeInsets = windowInsets.getInsets(WindowInsets.Type.ime());
            this.headerLayout.setPadding(systemInsets.left, 0, systemInsets.right, 0);
            MainActivity activity = this.activity;
            this.footerLayout.setPadding(ParcelJsonHelper.dpToPx(activity, 8), ParcelJsonHelper.dpToPx(activity, 6),
                    ParcelJsonHelper.dpToPx(activity, 8), systemInsets.bottom + ParcelJsonHelper.dpToPx(activity, 6));
            // overlayTop keeps 10 dp of its own above the status bar height.
            activity.overlayTop.setPadding(ParcelJsonHelper.dpToPx(activity, 12),
                    ParcelJsonHelper.dpToPx(activity, 10) + systemInsets.top, ParcelJsonHelper.dpToPx(activity, 12), 0);
            // Every page except the map is pushed below the status bar
            for (Map.Entry entry : activity.pageViews.entrySet()) {
                Page page = (Page) entry.getKey();
                View pageView = (View) entry.getValue();
                if (page != Page.MAP) {
                    // Left and right padding are kept as they are; the bottom padding is reset to
                    // 0.
                    pageView.setPadding(pageView.getPaddingLeft(), systemInsets.top, pageView.getPaddingRight(), 0);
                }
            }
            // The bottom is the larger of the bar and keyboard insets: a 48 px bar with an 800 px
            // keyboard gives 800, and with the keyboard closed it gives 48.
            activity.start.setPadding(systemInsets.left, systemInsets.top, systemInsets.right,
                    Math.max(systemInsets.bottom, imeInsets.bottom));
            activity.goTo.setPadding(systemInsets.left, systemInsets.top, systemInsets.right,
                    Math.max(systemInsets.bottom, imeInsets.bottom));
            return windowInsets;
        }
        return windowInsets;
    }
}
