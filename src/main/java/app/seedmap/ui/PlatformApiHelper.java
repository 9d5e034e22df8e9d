/*
 * Static forwarders to the notification, audio, window and media-codec APIs. Most apply one
 * setting to an object the caller supplies or construct a PerformancePoint value.
 */
package app.seedmap.ui;

import android.app.Notification;
import android.media.AudioAttributes;
import android.media.AudioTrack;
import android.media.MediaCodecInfo;
import android.view.Window;

/**
 * Wrappers for platform calls that need newer API levels.
 */
public abstract class PlatformApiHelper {
    public static void setAllowContextualActions(Notification.Builder builder, boolean allow) {
        builder.setAllowSystemGeneratedContextualActions(allow);
    }

    public static void setSystemAudioAllowed(AudioAttributes.Builder builder) {
        // ALLOW_CAPTURE_BY_ALL lets any app capture this audio through playback capture.
        builder.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL);
    }

    public static void setOffloadedPlayback(AudioTrack.Builder builder, boolean offload) {
        builder.setOffloadedPlayback(offload);
    }

    public static void disableNavBarContrast(Window window) {
        // false stops the system from drawing a contrast scrim behind a transparent navigation
        // bar.
        window.setNavigationBarContrastEnforced(false);
    }

    public static MediaCodecInfo.VideoCapabilities.PerformancePoint createDefaultPoint() {
        // Fixed at 1280x720 and 60 fps; createPerformancePoint takes other values.
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(1280, 720, 60);
    }

    public static MediaCodecInfo.VideoCapabilities.PerformancePoint createPerformancePoint(int width, int height, int fps) {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, fps);
    }

    public static void noop() {
    }
}
