/*
 * Fills its bounds with a translucent color, then paints a strip height pixels tall along the top
 * edge in a separate border color. The strip is drawn over the fill, so that top band shows only
 * the border color.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class TopBarDrawable extends BasePaintDrawable {
    public final int height;

    public TopBarDrawable(int height) {
        this.height = height;
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect rect = getBounds();
        Paint paint = this.paint;

        paint.setColor(-434760169);  // translucent fill
        canvas.drawRect(rect, paint);

        paint.setColor(-12961221);   // border color in top region
        canvas.drawRect(rect.left, (float) rect.top, (float) rect.right, (float) (rect.top + this.height), paint);
    }
}
