/*
 * Fills its bounds with a tint, then paints four edge strips on top. Both the tint and the strips
 * take their color from the selected flag, and the strip width depends on it too; all of this is
 * fixed at construction.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

// Translucent tile with a gray border, or a thicker white one when selected.
public final class BorderDrawable extends BasePaintDrawable {
    public final int thickness;
    public final boolean selected;

    public BorderDrawable(int thickness, boolean selected) {
        this.thickness = thickness;
        this.selected = selected;
    }

    @Override
    public final void draw(Canvas rect) {
        Rect rectObj = getBounds();
        boolean sel = this.selected;

        Paint paint = this.paint;
        paint.setColor(sel ? 872415231 : 419430399);     // translucent tint
        rect.drawRect(rectObj, paint);

        // Selected doubles the strip width, so thickness 3 gives 6-pixel strips when selected and
        // 3-pixel strips when not.
        int borderThick = this.thickness * (sel ? 2 : 1);
        paint.setColor(sel ? -1 : -10855845);             // white or gray
        // Top and bottom strips span the full width and side strips the full height, so they
        // overlap at the corners in the same color.
        rect.drawRect((float) rectObj.left, (float) rectObj.top, (float) rectObj.right,
                (float) (rectObj.top + borderThick), paint);
        rect.drawRect((float) rectObj.left, (float) (rectObj.bottom - borderThick), (float) rectObj.right,
                (float) rectObj.bottom, paint);
        rect.drawRect((float) rectObj.left, (float) rectObj.top, (float) (rectObj.left + borderThick),
                (float) rectObj.bottom, paint);
        rect.drawRect((float) (rectObj.right - borderThick), (float) rectObj.top, (float) rectObj.right,
                (float) rectObj.bottom, paint);
    }
}
