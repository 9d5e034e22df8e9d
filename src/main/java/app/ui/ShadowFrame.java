/*
 * Draws the first child, then the shadow oval, then the content's image again so the image sits
 * above the shadow. Oval size and darkness come from the content's iconSize and progress at draw
 * time.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

import app.layout.ParcelJsonHelper;

// Draws an oval shadow under the content's image that shrinks and fades as progress grows.
public final class ShadowFrame extends FrameLayout {
    public final LoadingView content;
    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShadowFrame(Context context, LoadingView content) {
        super(context);
        this.content = content;
        setWillNotDraw(false);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        drawChild(canvas, getChildAt(0), getDrawingTime());

        float cx = (float) getWidth() / 2.0f;
        float bottom = (float) getHeight();
        float iconSize = this.content.iconSize;
        // The oval's center line sits 62% of the way down an icon-sized box at the bottom; a
        // height of 300 with iconSize 100 gives 200 + 62 = 262.
        float shadowBaseY = (bottom - iconSize) + 0.62f * iconSize;

        // Progress 0 gives full size and alpha 90. Progress 1 gives a tightness of 0.65, alpha 58
        // and radii of 10.4dp by 3.25dp.
        float tightness = 1.0f - 0.35f * this.content.progress;
        int darkAlpha = (int) (90 * tightness);
        shadowPaint.setColor(Color.argb(darkAlpha, 0, 0, 0));

        Context ctx = getContext();
        float shRx = ParcelJsonHelper.dpToPx(ctx, 16.0f) * tightness;

        Context ctx2 = getContext();
        float shRy = ParcelJsonHelper.dpToPx(ctx2, 5.0f) * tightness;

        canvas.drawOval(cx - shRx, shadowBaseY - shRy,
                cx + shRx, shadowBaseY + shRy, shadowPaint);

        drawChild(canvas, this.content.image, getDrawingTime());
    }

    public final Paint getShade() {
        return this.shadowPaint;
    }
}
