/*
 * Horizontal, centered button row with an optional icon followed by a bold label. Its background
 * is rebuilt from a ButtonStyle whenever the style or the selected flag changes. The label's text
 * color, its contrast shadow and the icon tint all follow the style's textColor. When no style has
 * been set, a selected button uses the theme's default style and an unselected one uses GRASS.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.layout.ParcelJsonHelper;

public final class IconTextButton extends LinearLayout {
    public final ImageView icon;
    public final TextView label;
    public ButtonStyle style;
    public boolean selected;

    public IconTextButton(Context context, String labelText, Integer iconRes, int heightDp, float textSizeSp) {
        super(context);

        if (iconRes != null) {
            // The icon is 20dp on buttons at least 52dp tall and 16dp otherwise; the same rule is
            // repeated when sizing its layout params below.
            int iconDp = heightDp >= 52 ? 20 : 16;
            icon = ParcelJsonHelper.createTintedImageView(context, iconRes.intValue(), iconDp, -1);
        } else {
            icon = null;
        }

        label = ParcelJsonHelper.createTextView(context, labelText, textSizeSp, -1, 700);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(ParcelJsonHelper.dpToPxInt(context, heightDp));
        int padH = ParcelJsonHelper.dpToPxInt(context, 14);
        // Bottom padding is twice the small spacing, the same height as the shade band
        // StyledButtonDrawable draws along the bottom.
        int bottomPad = ThemeHelper.getDoubleSpacing(context);
        setPadding(padH, 0, padH, bottomPad);

        if (icon != null) {
            int iconDp = heightDp >= 52 ? 20 : 16;
            addView(icon, ParcelJsonHelper.newMarginLayoutParams(
                    context,
                    ParcelJsonHelper.dpToPxInt(context, iconDp),
                    ParcelJsonHelper.dpToPxInt(context, iconDp),
                    0,
                    0,
                    0,
                    8,
                    0f));
        }

        addView(label);
        setClickable(true);
        setFocusable(true);
        // Applies a background before the first layout; with no style set yet, this resolves to
        // GRASS.
        setStyle(false);
        PressEffect.attach(this);
    }

    public final ButtonStyle getStyle() {
        return style;
    }

    /**
     * iconRes is only read when the button was built with an icon.
     */
    public final void setContent(String text, Integer iconRes, boolean isSelected) {
        label.setText(text);
        if (icon != null) {
            icon.setImageResource(iconRes.intValue());
        }
        setStyle(isSelected);
    }

    /**
     * Keeps the current selected flag and rebuilds the background for the new style; passing null
     * brings back the fallback choice.
     */
    public final void setStyle(ButtonStyle buttonStyle) {
        style = buttonStyle;
        setStyle(selected);
    }

    /**
     * The selected flag only affects the look while style is null; an explicit style is used as
     * is.
     */
    private void setStyle(boolean isSelected) {
        selected = isSelected;
        ButtonStyle localStyle = style;
        if (localStyle == null) {
            if (isSelected) {
                short[] arr = ThemeHelper.sharedShorts;
                localStyle = ThemeHelper.defaultStyle();
            } else {
                localStyle = ButtonStyle.GRASS;
            }
        }

        int textColor = localStyle.textColor;
        label.setTextColor(textColor);
        ParcelJsonHelper.applyContrastShadow(this.label, textColor);
        if (icon != null) {
            icon.setImageTintList(ColorStateList.valueOf(textColor));
        }
        short[] arr = ThemeHelper.sharedShorts;
        Context localContext = getContext();
        setBackground(ThemeHelper.createButtonBackground(localContext, localStyle));
    }
}
