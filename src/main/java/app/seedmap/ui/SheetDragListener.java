/*
 * Handles touches that drag MainActivity.versionSheet downward. state holds the raw Y of the
 * press, and each move sets the sheet's translation to the downward distance and fades
 * versionScrim in proportion. On release, a sheet moved more than 90 dp is closed by
 * animateVersionSheet(false); otherwise both views animate back over 220 ms.
 */
package app.seedmap.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;

import app.layout.ParcelJsonHelper;
import diy.nexushub.seedmap.MainActivity;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.RangesKt;

// Drag listener for sliding the version sheet
public final class SheetDragListener implements View.OnTouchListener {
    // Drag state holder for initial Y position
    public final Ref.FloatRef state;
    // Ref to parent
    public final MainActivity view;

    public SheetDragListener(Ref.FloatRef state, MainActivity view) {
        this.state = state;
        this.view = view;
    }

    // Dragging down moves the sheet and fades the scrim; releasing far enough closes it, otherwise it springs back
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN -> {
                // Raw screen Y is used because view-relative Y would shift as the sheet itself
                // moves.
                this.state.element = event.getRawY();
                MainActivity view = this.view;
                // Cancels a running animation so it does not fight the finger.
                view.versionSheet.animate().cancel();
                return true;
            }
            case MotionEvent.ACTION_MOVE -> {
                float delta = event.getRawY() - this.state.element;
                // Upward drags are clamped, so the sheet never rises above its rest position.
                if (delta < 0.0f) {
                    delta = 0.0f;
                }
                MainActivity view2 = this.view;
                view2.versionSheet.setTranslationY(delta);
                MainActivity view3 = this.view;
                int sheetHeight = view3.versionSheet.getHeight();
                // A height below 1 is divided by 1 to avoid division by zero. Height 800 with
                // delta 200 gives fraction 0.25 and scrim alpha 0.75.
                float fraction = delta / (sheetHeight < 1 ? 1 : sheetHeight);
                MainActivity view4 = this.view;
                view4.versionScrim.setAlpha(1.0f - RangesKt.coerceIn(fraction, 0.0f, 1.0f));
                return true;
            }
            // CANCEL is treated like a release, so an interrupted gesture still settles the sheet.
            case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                MainActivity view5 = this.view;
                if (view5.versionSheet.getTranslationY() > ParcelJsonHelper.dpToPx(view5, 90.0f)) {
                    view5.animateVersionSheet(false);
                    return true;
                }
                MainActivity view6 = this.view;
                ViewPropertyAnimator b = view6.versionSheet.animate().translationY(0.0f).setDuration(220L).setInterpolator(new DecelerateInterpolator());
                b.start();
                MainActivity view7 = this.view;
                ViewPropertyAnimator a2 = view7.versionScrim.animate().alpha(1.0f).setDuration(220L);
                a2.start();
                return true;
            }
            default -> {
                // Other actions are not consumed.
                return false;
            }
        }
    }
}
