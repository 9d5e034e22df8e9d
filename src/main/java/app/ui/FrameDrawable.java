/*
 * Draws a bevelled frame inside its bounds using strips inset pixels wide. It layers outline,
 * fill, light edges and shadow edges in that order, so later strips cover earlier ones. Colors and
 * inset are fixed at construction. ThemeHelper builds panels and dialogs with style 1 and headers
 * with style 0.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

// Panel frame drawable: style 0 draws a raised frame with a black outline, any other style a sunken one.
public final class FrameDrawable extends BasePaintDrawable {
    public final int style;
    public final int inset;
    public final int fillColor;
    public final int lightColor;
    public final int shadowColor;

    public FrameDrawable(int inset, int fillColor, int lightColor, int shadowColor, int style) {
        this.style = style;
        this.inset = inset;
        this.fillColor = fillColor;
        this.lightColor = lightColor;
        this.shadowColor = shadowColor;
    }

    @Override
    public final void draw(Canvas canvas) {
        switch (style) {
            case 0: {
                Rect rect = getBounds();
                int l = rect.left;
                int t = rect.top;
                int r = rect.right;
                int b = rect.bottom;

                Paint paint = this.paint;
                paint.setColor(-16777216);   // black outline
                // The four outline strips stop inset short of each corner, leaving the corner
                // squares unpainted so the frame has notched corners. For bounds 0..30 with inset
                // 3, the top strip covers x 3..27 and y 0..3.
                canvas.drawRect((float) (l + inset), (float) t, (float) (r - inset), (float) (t + inset), paint);
                canvas.drawRect((float) (l + inset), (float) (b - inset), (float) (r - inset), (float) b, paint);
                canvas.drawRect((float) l, (float) (t + inset), (float) (l + inset), (float) (b - inset), paint);
                canvas.drawRect((float) (r - inset), (float) (t + inset), (float) r, (float) (b - inset), paint);

                paint.setColor(fillColor);
                // The fill covers everything inside the outline, which is x and y 3..27 in that
                // example.
                canvas.drawRect((float) (l + inset), (float) (t + inset), (float) (r - inset), (float) (b - inset), paint);

                paint.setColor(lightColor);   // light edges (top and left)
                // Light strips end one extra inset before the far corner (the top strip covers x
                // 3..24), so they meet the shadow strips without overlapping them.
                canvas.drawRect((float) (l + inset), (float) (t + inset), (float) (r - inset - inset), (float) (t + inset + inset), paint);
                canvas.drawRect((float) (l + inset), (float) (t + inset), (float) (l + inset + inset), (float) (b - inset - inset), paint);

                paint.setColor(shadowColor);  // shadow edges (bottom and right)
                // Shadow strips start two insets in and run to the outline (the bottom strip
                // covers x 6..27, y 24..27), so they take the bottom-right corner.
                canvas.drawRect((float) (l + inset + inset), (float) (b - inset - inset), (float) (r - inset), (float) (b - inset), paint);
                canvas.drawRect((float) (r - inset - inset), (float) (t + inset + inset), (float) (r - inset), (float) (b - inset), paint);
                break;
            }
            default: {
                // The sunken variant fills the whole bounds with no outline. It then puts shadow
                // on the top and left and light on the bottom and right, the reverse of the raised
                // style.
                Rect rect = getBounds();

                Paint paint = this.paint;
                paint.setColor(fillColor);
                canvas.drawRect(rect, paint);

                paint.setColor(shadowColor);  // top + left edges in shadow color
                // Top and left shadow strips stop inset short of the right and bottom edges,
                // leaving those corners to the light strips drawn next.
                canvas.drawRect((float) rect.left, (float) rect.top, (float) (rect.right - inset), (float) (rect.top + inset), paint);
                canvas.drawRect((float) rect.left, (float) rect.top, (float) (rect.left + inset), (float) (rect.bottom - inset), paint);

                paint.setColor(lightColor);   // bottom + right edges in light color
                canvas.drawRect((float) (rect.left + inset), (float) (rect.bottom - inset), (float) rect.right, (float) rect.bottom, paint);
                canvas.drawRect((float) (rect.right - inset), (float) (rect.top + inset), (float) rect.right, (float) rect.bottom, paint);
                break;
            }
        }
    }
}
