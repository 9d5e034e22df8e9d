/*
 * Click handler that plays a click sound and then always calls completion. It first tries
 * ThemeHelper.playSound with the ui_click resource at 0.8; when that returns false it plays a
 * synthesised click through a new AudioTrack, building the samples once and caching them in the
 * static ThemeHelper.sharedShorts for later clicks.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.view.View;

import java.util.Random;

import diy.nexushub.seedmap.R;

public final class SoundClickListener implements View.OnClickListener {
    public final Function0 completion;
    public final View view;

    public SoundClickListener(View view, Function0 completion) {
        this.view = view;
        this.completion = completion;
    }

    @Override
    public final void onClick(View view) {
        short[] samples = ThemeHelper.sharedShorts;
        View view2 = this.view;
        Context context = view2.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        if (!ThemeHelper.playSound(context, R.raw.ui_click, 0.8f)) {
            // Fall back to a synthesized, quickly decaying click
            short[] samples2 = ThemeHelper.sharedShorts;
            if (samples2 == null) {
                double durationSeconds = 0.045;
                int sampleRate = 44100;
                // 44100 × 0.045 = 1984.5, truncated to 1984 samples.
                int sampleCount = (int) (sampleRate * durationSeconds);
                double decay = 90;
                double noiseMix = 0.4;
                double peakLevel = 0.5;
                int randomSeed = 7;
                // Fixed seed, so the noise and thus the cached click are identical whenever they
                // are built.
                Random random = new Random(randomSeed);
                short[] returnValue = new short[sampleCount];
                for (int sampleIndex = 0; sampleIndex < sampleCount; ++sampleIndex) {
                    double timeSeconds = (double) sampleIndex / sampleRate;
                    // With decay 90 the envelope falls from 1 at the first sample to about
                    // exp(-4.05), roughly 0.017, at the last.
                    double envelope = Math.exp(-timeSeconds * decay);
                    double tone = Math.sin(8796.45943005142 * timeSeconds) * 0.6;
                    double noise = (random.nextDouble() * 2 - 1) * noiseMix;
                    double mixed = tone + noise;
                    // Tone peaks at 0.6 and noise at 0.4, so the mix stays within ±1; scaling by
                    // 0.5 and 32767 keeps every sample within about ±16383, inside the short
                    // range.
                    double scaled = mixed * envelope * peakLevel;
                    double normalized = scaled * 32767;
                    returnValue[sampleIndex] = (short) normalized;
                }
                ThemeHelper.sharedShorts = returnValue;
                samples2 = returnValue;
            }
            // Any failure while building or playing the track is caught and ignored, so completion
            // still runs.
            try {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(14)
                        .setContentType(4)
                        .build();
                AudioFormat audioFormat = new AudioFormat.Builder()
                        .setEncoding(2)
                        .setSampleRate(44100)
                        .setChannelMask(4)
                        .build();
                // Mono 16-bit PCM in static mode, so the buffer needs two bytes per sample and all
                // samples are written before play.
                AudioTrack.Builder sharedShorts = new AudioTrack.Builder()
                        .setAudioAttributes(audioAttributes)
                        .setAudioFormat(audioFormat)
                        .setBufferSizeInBytes(samples2.length * 2)
                        .setTransferMode(0)
                        ;
                AudioTrack track = sharedShorts
                        .build();
                Intrinsics.checkNotNullExpressionValue(track, "build(...)");
                AudioTrack audioTrack = track;
                audioTrack.write(samples2, 0, samples2.length);
                // The marker on the last sample makes ReleasingPlaybackListener get notified when
                // playback reaches the end.
                audioTrack.setNotificationMarkerPosition(samples2.length - 1);
                audioTrack.setPlaybackPositionUpdateListener(new ReleasingPlaybackListener());
                audioTrack.play();
            } catch (Throwable ignored) {
            }
        }
        // Runs whether the sound came from the resource, from the synthesised track, or failed.
        completion.invoke();
    }
}
