// Stand-in for the downloadable-font holder (outside code, not available here). No app font is
// bundled, so typeface stays null and the system sans-serif is used.
package app.fonts;

import android.graphics.Typeface;

public final class ResponseHandler {
    public static Typeface typeface;
}
