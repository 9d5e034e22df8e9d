/*
 * Static one-line wrappers that each forward a single call to an Android platform object the
 * caller passes in, or build a value from a fixed resource. No state is kept, so they can be
 * called in any order.
 */
package app.seedmap.ui;

import android.app.Notification;
import android.app.job.JobInfo;
import android.content.res.Resources;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.media.AudioManager;
import android.net.NetworkRequest;
import android.view.WindowManager;
import android.webkit.TracingConfig;

import diy.nexushub.seedmap.R;

/**
 * Wrappers for platform calls that need newer API levels.
 */
public abstract class DeviceApiHelper {
    /**
     * A repeat count of 0 makes the animation play through once and then stop.
     */
    public static void setMinRepeatCount(AnimatedImageDrawable art) {
        art.setRepeatCount(0);
    }

    /**
     * -1 is AnimatedImageDrawable.REPEAT_INFINITE, so the animation loops until it is stopped.
     */
    public static void setRepeatCount(AnimatedImageDrawable art) {
        art.setRepeatCount(-1);
    }

    public static int getDeviceMinVolume(AudioManager am) {
        return am.getStreamMinVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * The source always points at ic_star_empty; the caller still has to decode it, e.g. with
     * ImageDecoder.decodeDrawable.
     */
    public static ImageDecoder.Source createResourceSource(Resources resources) {
        return ImageDecoder.createSource(resources, R.drawable.ic_star_empty);
    }

    public static void setCutoutMode(WindowManager.LayoutParams attrs, int layoutInDisplayCutoutMode) {
        attrs.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }

    /**
     * Same as createResourceSource but for ic_map_placeholder.
     */
    public static ImageDecoder.Source createPlaceholderSource(Resources resources) {
        return ImageDecoder.createSource(resources, R.drawable.ic_map_placeholder);
    }

    public static void newTracingConfigBuilder() {
        new TracingConfig.Builder();
    }

    public static void setSemanticAction(Notification.Action.Builder builder) {
        // SEMANTIC_ACTION_NONE gives the action no semantic meaning for the system.
        builder.setSemanticAction(Notification.Action.SEMANTIC_ACTION_NONE);
    }

    public static void setImportantWhileForeground(JobInfo.Builder builder) {
        builder.setImportantWhileForeground(true);
    }

    public static void setRequiredNetwork(JobInfo.Builder builder, NetworkRequest request) {
        builder.setRequiredNetwork(request);
    }
}
