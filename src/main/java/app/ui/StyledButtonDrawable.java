/*
 * Paints a black block, a shade band along the bottom, the face and, when unpressed, highlight
 * strips, all measured in multiples of borderWidth. ThemeHelper builds pressed and unpressed
 * instances for a button's state list.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

// Themed button background with a beveled border; the pressed state shifts down and darkens.
public final class StyledButtonDrawable extends BasePaintDrawable {
    public final int borderWidth;
    public final ButtonStyle style;
    public final boolean pressed;

    public StyledButtonDrawable(int borderWidth) {
        this(borderWidth, ButtonStyle.GRASS, false);
    }

    public StyledButtonDrawable(int borderWidth, ButtonStyle style, boolean pressed) {
        this.borderWidth = borderWidth;
        this.style = style;
        this.pressed = pressed;
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect rect = getBounds();
        float left = rect.left;
        float right = rect.right;
        float top = rect.top;
        float bottom = rect.bottom;
        int border = this.borderWidth;
        boolean pressed = this.pressed;
        if (pressed) {
            // Pressed drops the top by two borders, the height of the shade band; with border 3
            // and bounds 0..48, top becomes 6.
            top += (float) (border * 2);
        }

        Paint paint = this.paint;
        paint.setColor(-16777216);   // black outline
        canvas.drawRect(left, top, right, bottom, paint);

        ButtonStyle style = this.style;
        int shadeColor = style.fillColor;
        int faceColor = style.baseColor;
        paint.setColor(shadeColor);
        float innerLeft = left + (float) border;
        float innerBottom = bottom - (float) border;
        float doubleBorder = (float) (border * 2);
        float innerRight = right - (float) border;
        // The shade band sits directly above the bottom outline and is 2 * border tall, y 39..45
        // in that example.
        canvas.drawRect(innerLeft, innerBottom - doubleBorder, innerRight, innerBottom, paint);

        // Unpressed, the face stops above the shade band (y 3..39). Pressed, it extends over the
        // band (y 9..45) and hides it.
        float faceBottom = innerBottom - (pressed ? 0 : (float) (border * 2));
        if (pressed) {
            // darken base color 15%
            short[] sharedShorts = ThemeHelper.sharedShorts;
            // Each channel is scaled to 85% with truncation; for example, 208 becomes 176.
            int darkR = ((int) ((85L * (faceColor >> 16 & 0xFF)) / 100L)) & 0xFF;
            int darkG = ((int) ((85L * (faceColor >> 8 & 0xFF)) / 100L)) & 0xFF;
            int darkB = ((int) ((85L * (faceColor & 0xFF)) / 100L)) & 0xFF;
            faceColor = 0xFF000000 | (darkR << 16) | (darkG << 8) | darkB;
        }
        paint.setColor(faceColor);
        canvas.drawRect(innerLeft, top + (float) border, innerRight, faceBottom, paint);

        if (!pressed) {
            paint.setColor(style.edgeColor);
            canvas.drawRect(innerLeft, top + (float) border, innerRight, top + doubleBorder, paint);
            // The left highlight runs from innerLeft to left + 2 * border, one border wide,
            // matching the height of the top strip.
            canvas.drawRect(innerLeft, top + (float) border, left + doubleBorder, faceBottom, paint);
        }
    }
}
