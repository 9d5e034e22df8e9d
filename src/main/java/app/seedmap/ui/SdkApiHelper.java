/*
 * Static forwarders to SDK extension queries, media route preferences, process exit history and
 * window inset settings. Each acts on an argument or a fixed value, and none keeps state.
 */
package app.seedmap.ui;

import android.app.ActivityManager;
import android.media.RouteDiscoveryPreference;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.view.Window;
import android.view.WindowInsetsController;

import com.google.android.gms.internal.ads.lw;

import java.util.List;

/**
 * Wrappers for platform calls that need newer API levels.
 */
public abstract class SdkApiHelper {
    public static int extVersionR1() {
        // Returns the SDK extension version present for API level R. Callers compare it with a
        // required version before using extension APIs.
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R);
    }

    public static int extVersionS1() {
        return SdkExtensions.getExtensionVersion(31);
    }

    public static int extVersionAll() {
        return SdkExtensions.getExtensionVersion(1_000_000);
    }

    public static RouteDiscoveryPreference.Builder newPreferenceBuilder(lw criteria) {
        return new RouteDiscoveryPreference.Builder(criteria, false);
    }

    public static List getHistoricalProcessExitReasons(ActivityManager am) {
        // A null package selects the calling app's own package, pid 0 matches every process and
        // maxNum 0 returns all recorded reasons.
        return am.getHistoricalProcessExitReasons(null, 0, 0);
    }

    public static void noop() {
    }

    public static void buildPreference(RouteDiscoveryPreference.Builder builder) {
        builder.build();
    }

    public static void setDecorFitsSystemWindows(Window window) {
        // false lets content draw behind the system bars, so the app has to apply the window
        // insets itself.
        window.setDecorFitsSystemWindows(false);
    }

    public static void setSystemBarAppearance(WindowInsetsController controller, int appearance) {
        // The mask limits the change to the light status and navigation bar bits. Passing 0 clears
        // both, passing both flags sets both, and any other bits in appearance are ignored.
        controller.setSystemBarsAppearance(appearance,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                        | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
}
