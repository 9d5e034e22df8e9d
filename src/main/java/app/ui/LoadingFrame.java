/*
 * Panel that draws four layers on every frame: a colored glow, a theme-dependent fill, a static
 * outline, and a highlight arc that rotates once every six seconds around the padded rectangle.
 * Child content sits inside 10dp padding on all sides. onDraw schedules its own next redraw, so
 * the animation keeps running for as long as the view is being drawn. setActive only changes the
 * glow strength and forces a redraw.
 */
package app.ui;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Build;
import android.os.SystemClock;
import android.widget.FrameLayout;

import diy.nexushub.seedmap.MainActivity;

import app.color.ColorMode;

import app.layout.ParcelJsonHelper;

// Framed panel with a blurred glow and a rotating sweep-gradient border.
public final class LoadingFrame extends FrameLayout {
    public final int color;
    public final RectF bounds;
    public final Paint fillPaint;
    public final Paint sweepPaint;
    public final Paint strokePaint;
    public final Paint blurPaint;
    public final Matrix matrix;
    public final long startTime;
    public boolean active;

    public LoadingFrame(MainActivity ctx) {
        super(ctx);
        // Same value as ButtonStyle.DIAMOND.baseColor; used for the glow and the bright stop of
        // the sweep.
        color = 0xFF3FD3E0;
        float sw = ParcelJsonHelper.dpToPx(ctx, 1.5f);
        bounds = new RectF();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor((int)(ColorMode.isDark ? 4281414195L : 4291217094L));

        sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sweepPaint.setStyle(Paint.Style.STROKE);
        sweepPaint.setStrokeWidth(sw);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(sw);
        strokePaint.setColor((int)(ColorMode.isDark ? 4284111708L : 4283782485L));

        blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blurPaint.setStyle(Paint.Style.STROKE);
        blurPaint.setStrokeWidth(ParcelJsonHelper.dpToPx(ctx, 6.0f));
        blurPaint.setMaskFilter(new BlurMaskFilter(ParcelJsonHelper.dpToPx(ctx, 14.0f), BlurMaskFilter.Blur.NORMAL));

        matrix = new Matrix();
        startTime = SystemClock.uptimeMillis();
        setWillNotDraw(false);

        // BlurMaskFilter is not applied under hardware acceleration before API 28, so on older
        // devices this view is drawn in a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        int padding = ParcelJsonHelper.dpToPxInt(ctx, 10);
        setPadding(padding, padding, padding, padding);
        setClipToPadding(false);
    }

    public final boolean getActive() {
        return this.active;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Only the left padding is read, and it is used for all four sides; this works because the
        // constructor sets all four paddings to the same value.
        float pad = (float)getPaddingLeft();
        float left = pad;
        float top = pad;
        float right = (float)getWidth() - pad;
        float bottom = (float)getHeight() - pad;

        RectF localRectF = this.bounds;
        localRectF.set(left, top, right, bottom);

        float r = 0.0f;
        // Active glow alpha is 102 (255 * 0.4) and inactive is 48 (255 * 0.19 = 48.45, truncated).
        // This alpha replaces the top byte of color.
        int glowAlpha = this.active ? (int)(255 * 0.4f) : (int)(255 * 0.19f);
        int rgb = this.color & 0x00FFFFFF;
        Paint localPaint = this.blurPaint;
        localPaint.setColor(glowAlpha << 24 | rgb);
        // A zero corner radius makes every round rect square. The glow is drawn first so the fill
        // and outline cover its inner half.
        canvas.drawRoundRect(localRectF, r, r, localPaint);
        canvas.drawRoundRect(localRectF, r, r, this.fillPaint);
        canvas.drawRoundRect(localRectF, r, r, this.strokePaint);

        long localUptimeMillis = SystemClock.uptimeMillis() - this.startTime;
        // Elapsed time modulo 6000 ms is mapped to degrees; for example, 7500 ms gives 1500 / 6000
        // * 360 = 90.
        float angle = localUptimeMillis % 6000L / 6000.0f * 360.0f;
        // Transparent at 0, full color at 0.12, a second color at 0.22, then transparent again
        // from 0.34 onward. As a result, only about a third of the turn shows as a lit arc.
        int[] sweepColors = new int[] { 0, this.color, -1724153098, 0, 0 };
        float[] sweepPositions = new float[] { 0.0f, 0.12f, 0.22f, 0.34f, 1.0f };
        float cx = localRectF.centerX();
        float cy = localRectF.centerY();
        SweepGradient shader = new SweepGradient(cx, cy, sweepColors, sweepPositions);
        Matrix localMatrix = this.matrix;
        // Rotating the shader's local matrix about the rectangle's center is what moves the arc
        // around the border.
        localMatrix.setRotate(angle, localRectF.centerX(), localRectF.centerY());
        shader.setLocalMatrix(localMatrix);
        Paint sweepPaint = this.sweepPaint;
        sweepPaint.setShader(shader);
        canvas.drawRoundRect(localRectF, r, r, sweepPaint);
        // Requests the next frame about 33 ms later, roughly 30 frames per second.
        postInvalidateDelayed(33L);
    }

    public final void setActive(boolean value) {
        this.active = value;
        invalidate();
    }
}
