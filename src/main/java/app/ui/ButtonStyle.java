/*
 * Fixed four-color sets for themed buttons. StyledButtonDrawable reads the first three colors to
 * paint the button, and IconTextButton reads textColor.
 */
package app.ui;

public enum ButtonStyle {
    STONE(0xFFD0D1D4, 0xFFFFFFFF, 0xFF58585A, 0xFF1E1E1F),
    DARK(0xFF48494A, 0xFF6C6D6E, 0xFF262627, 0xFFFFFFFF),
    GRASS(0xFF3C8527, 0xFF5DB33D, 0xFF1D4D13, 0xFFFFFFFF),
    GOLD(0xFFF2C94C, 0xFFFFF0A8, 0xFF9E6B12, 0xFF3A2A05),
    REDSTONE(0xFFC0302B, 0xFFE5544E, 0xFF6B1210, 0xFFFFFFFF),
    DIAMOND(0xFF3FD3E0, 0xFFA6F4F9, 0xFF167B86, 0xFF06343A);

    /**
     * Face color, darkened to 85% per channel when pressed; edgeColor is the unpressed top and
     * left highlight, and fillColor is the shade band along the bottom.
     */
    public final int baseColor;
    public final int edgeColor;
    public final int fillColor;
    /**
     * Used for the label, its contrast shadow and the icon tint.
     */
    public final int textColor;

    ButtonStyle(int baseColor, int edgeColor, int fillColor, int textColor) {
        this.baseColor = baseColor;
        this.edgeColor = edgeColor;
        this.fillColor = fillColor;
        this.textColor = textColor;
    }
}
