/*
 * Draws the launcher icon scaled to fit and centered, then adds a diagonal light band that sweeps
 * across it and a faint overall tint, both limited to the icon's opaque pixels. A 2.6-second
 * linear animator repeats only while the view is attached, and onDraw reads progress to place the
 * band. Nothing is drawn if the icon drawable is not a BitmapDrawable.
 */
package app.ui;

import app.seedmap.ui.ViewAnimUpdater;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import diy.nexushub.seedmap.MainActivity;
import diy.nexushub.seedmap.R;

public final class ShimmerView extends View {
    public final Bitmap bitmap;
    public final Paint bitmapPaint = new Paint();
    public final Paint shimmerPaint = new Paint();
    public final RectF shimmerRect = new RectF();
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    public float progress;

    public ShimmerView(MainActivity mainActivity) {
        super(mainActivity);
        Drawable drawable = mainActivity.getDrawable(R.drawable.launcher_icon);
        BitmapDrawable bitmapDrawable = drawable instanceof BitmapDrawable ? (BitmapDrawable) drawable : null;
        this.bitmap = bitmapDrawable != null ? bitmapDrawable.getBitmap() : null;
        // Scales the bitmap without filtering, so its pixels stay hard-edged when enlarged.
        bitmapPaint.setFilterBitmap(false);
        // SRC_ATOP paints only where the layer already has pixels, so the shimmer and tint follow
        // the icon's shape.
        shimmerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        animator.setDuration(2600L);
        // -1 is ValueAnimator.INFINITE, so the sweep repeats until cancel in onDetachedFromWindow.
        animator.setRepeatCount(-1);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ViewAnimUpdater(this, 2));
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    public final void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Bitmap localBitmap = this.bitmap;
        if (localBitmap == null) {
            return;
        }
        // Uniform fit scale: a 200x100 view with a 50x50 bitmap gives min(4, 2) = 2 and a 100x100
        // image.
        float scale = Math.min((float) getWidth() / (float) localBitmap.getWidth(), (float) getHeight() / (float) localBitmap.getHeight());
        float drawnWidth = ((float) localBitmap.getWidth()) * scale;
        float drawnHeight = ((float) localBitmap.getHeight()) * scale;
        float left = ((float) getWidth()) - drawnWidth;
        float top = ((float) getHeight()) - drawnHeight;
        float right = drawnWidth + ((float) getWidth());
        float bottom = drawnHeight + ((float) getHeight());
        // Halving (view - drawn) and (view + drawn) centers the image; in that example x runs
        // 50..150 and y runs 0..100.
        shimmerRect.set(left / 2.0f, top / 2.0f, right / 2.0f, bottom / 2.0f);
        // The offscreen layer lets SRC_ATOP composite against the icon alone rather than against
        // whatever lies beneath the view.
        int saveLayer = canvas.saveLayer(shimmerRect, null);
        canvas.drawBitmap(localBitmap, (Rect) null, shimmerRect, bitmapPaint);
        // At progress 0 the band spans left - 1.2w to left - 0.3w, entirely before the icon. At
        // progress 1 it starts at left + 1.2w, past the right edge. So each cycle carries the band
        // fully across.
        float start = (shimmerRect.left - (drawnWidth * 1.2f)) + (2.4f * drawnWidth * progress);
        LinearGradient sh = new LinearGradient(start, shimmerRect.top, start + (0.9f * drawnWidth), shimmerRect.bottom, new int[] { 10510591, -1716159489, 10510591, 1439277311, 10510591 }, new float[] { 0.0f, 0.25f, 0.5f, 0.7f, 1.0f }, Shader.TileMode.CLAMP);
        shimmerPaint.setShader(sh);
        canvas.drawRect(shimmerRect, shimmerPaint);
        // Clearing the shader lets the flat color below apply as a uniform tint over the icon.
        shimmerPaint.setShader(null);
        shimmerPaint.setColor(580935935);
        canvas.drawRect(shimmerRect, shimmerPaint);
        canvas.restoreToCount(saveLayer);
    }
}
