/*
 * Releases an AudioTrack when its notification marker is reached; periodic notifications are
 * ignored.
 */
package app.ui;

import android.media.AudioTrack;

public final class ReleasingPlaybackListener implements AudioTrack.OnPlaybackPositionUpdateListener {
    @Override
    public final void onMarkerReached(AudioTrack track) {
        track.release();
    }

    @Override
    public final void onPeriodicNotification(AudioTrack track) {
    }
}
