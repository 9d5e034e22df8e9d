/*
 * Base for the flat drawables in this package. Subclasses paint with one shared Paint that has
 * antialiasing turned off. Opacity is always reported as translucent, and setAlpha and
 * setColorFilter are passed to that shared Paint.
 */
package app.ui;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public abstract class BasePaintDrawable extends Drawable {
    public final Paint paint = new Paint();

    public BasePaintDrawable() {
        Paint paint = this.paint;
        paint.setAntiAlias(false);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void setAlpha(int n) {
        this.paint.setAlpha(n);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
