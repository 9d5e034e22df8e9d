/*
 * Static forwarders for three areas: package checksum requests, building media-metrics track
 * change events, and view render effects. Each one either takes the object it acts on as its first
 * argument or builds the effect itself, and none keeps state. The two checksum methods pass
 * identical arguments, and the two track-state methods differ only in the value they set.
 */
package app.seedmap.ui;

import android.app.job.JobInfo;
import android.content.pm.PackageManager;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.media.metrics.TrackChangeEvent;
import android.widget.LinearLayout;

import com.google.android.gms.internal.ads.i5;

import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;

/**
 * Wrappers for platform calls that need newer API levels.
 */
public abstract class MediaApiHelper {
    public static void requestFileChecksums(PackageManager pm, String pkg, ArrayList roots, i5 listener)
            throws PackageManager.NameNotFoundException, CertificateEncodingException {
        // includeSplits is false, so only the base APK is covered. The result arrives later
        // through listener, and NameNotFoundException propagates if pkg is not installed.
        pm.requestChecksums(pkg, false, 8, roots, listener);
    }

    public static void setTrackFlag(TrackChangeEvent.Builder builder) {
        builder.setTrackState(1);
    }

    public static void setChangeReason(TrackChangeEvent.Builder builder, int reason) {
        builder.setTrackChangeReason(reason);
    }

    public static void setLanguageRegion(TrackChangeEvent.Builder builder, String region) {
        builder.setLanguageRegion(region);
    }

    public static RenderEffect createBlurEffect(float radiusX, float radiusY) {
        // CLAMP repeats the edge pixels past the view bounds, so the blur does not fade to
        // transparent at the edges.
        return RenderEffect.createBlurEffect(radiusX, radiusY, Shader.TileMode.CLAMP);
    }

    public static void setExpedited(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }

    public static void requestFileChecksumsAlt(PackageManager pm, String pkg, ArrayList roots, i5 listener)
            throws PackageManager.NameNotFoundException, CertificateEncodingException {
        pm.requestChecksums(pkg, false, 8, roots, listener);
    }

    public static void setTrackFlagAlt(TrackChangeEvent.Builder builder) {
        builder.setTrackState(0);
    }

    public static void setFrameRate(TrackChangeEvent.Builder builder, float fps) {
        builder.setVideoFrameRate(fps);
    }

    public static void setSampleRate(TrackChangeEvent.Builder builder, int rate) {
        builder.setAudioSampleRate(rate);
    }

    public static void setLanguage(TrackChangeEvent.Builder builder, String lang) {
        builder.setLanguage(lang);
    }

    public static void clearRenderEffect(LinearLayout view) {
        // Passing null removes any render effect set earlier, e.g. one built by createBlurEffect.
        view.setRenderEffect(null);
    }
}
