/*
 * Runnable with two unrelated jobs; mode is fixed by which constructor ran, so the argument order
 * picks the job. Mode 0 switches between the light and dark themes by recreating the activity.
 * Before that it saves a snapshot and the current seed, page and dimension into MainActivity
 * statics, which outlive the old instance. Mode 1 closes the popup only if view is still the
 * activity's current overlayCard.
 */
package app.seedmap.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import app.color.ColorMode;
import diy.nexushub.seedmap.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ThemeApplyTask implements Runnable {
    public final int mode;
    public final FrameLayout view;
    public final MainActivity activity;

    public ThemeApplyTask(FrameLayout view, MainActivity activity) {
        this.mode = 0;
        this.view = view;
        this.activity = activity;
    }

    public ThemeApplyTask(
            MainActivity activity,
            FrameLayout wrap) {
        this.mode = 1;
        this.activity = activity;
        this.view = wrap;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // Snapshots the screen, stores the opposite theme and recreates the activity
                MainActivity activity = this.activity;
                try {
                    View root = activity.getWindow().getDecorView();
                    Intrinsics.checkNotNullExpressionValue(root, "getDecorView(...)");
                    // The bitmap matches the decor view's current size. A zero width or height
                    // makes createBitmap throw, and the catch absorbs that and leaves cachedBitmap
                    // as it was.
                    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                    root.draw(new Canvas(bitmap));
                    MainActivity.cachedBitmap = bitmap;
                } catch (Throwable th) {
                    // the snapshot is optional
                }
                View view2 = activity.start;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("start");
                    throw null;
                }
                // A visibility other than 0 (VISIBLE) means start is hidden, and only then is the
                // current seed kept; otherwise pendingSeed is set to null.
                MainActivity.pendingSeed = view2.getVisibility() != 0 ? activity.currentSeed : null;
                MainActivity.pendingPage = activity.currentMode.name();
                MainActivity.pendingDimension = activity.dimension;
                ((SharedPreferences) activity.prefsProvider.getValue()).edit().putString("theme", ColorMode.isDark ? "light" : "dark").apply();
                activity.recreate();
                return;
            }
            default: {
                FrameLayout view = this.view;
                MainActivity activity = this.activity;
                // The check compares references, so a popup opened after this task was queued is
                // left open.
                if (activity.overlayCard == view) {
                    activity.dismissPopup();
                    return;
                }
                return;
            }
        }
    }
}
