/*
 * Static theme and sound helpers. Drawable factories choose colors from ColorMode.isDark and size
 * their strips with density-based spacing. Sounds load into one shared SoundPool the first time
 * playSound runs. soundIds maps raw resource ids to pool sample ids. loadedSounds holds the sample
 * ids whose load has finished; SoundLoadListener fills it, and playSound checks it under its lock
 * before playing.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioAttributes;
import android.media.SoundPool;

import diy.nexushub.seedmap.MainActivity;
import diy.nexushub.seedmap.R;

import kotlin.collections.CollectionsKt;

import app.color.ColorMode;

import java.util.HashMap;
import java.util.HashSet;

public final class ThemeHelper {
    /**
     * Raw resource id to SoundPool sample id, filled by loadSounds.
     */
    public static final HashMap soundIds = new HashMap();
    public static final HashSet loadedSounds = new HashSet();
    public static short[] sharedShorts;
    public static SoundPool soundPool;

    public static StateListDrawable createButtonBackground(Context context, ButtonStyle buttonStyle) {
        int smallSpacing = getSmallSpacing(context);
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so pressed wins over disabled,
        // and the empty set must stay last as the catch-all.
        drawable.addState(new int[] { android.R.attr.state_pressed }, new StyledButtonDrawable(smallSpacing, buttonStyle, true));
        int[] disabledState = new int[] { -android.R.attr.state_enabled };
        // Disabled reuses the pressed look at alpha 150 out of 255.
        StyledButtonDrawable disabledDrawable = new StyledButtonDrawable(smallSpacing, buttonStyle, true);
        disabledDrawable.setAlpha(   5 * 30);
        drawable.addState(disabledState, disabledDrawable);
        drawable.addState(new int[0], new StyledButtonDrawable(smallSpacing, buttonStyle, false));
        return drawable;
    }

    public static boolean playSound(Context context, int soundRes, float vol) {
        loadSounds(context);
        // Returns false when the sound is unknown or still loading; nothing queues it to play
        // later.
        Integer loadedId = (Integer) soundIds.get(soundRes);
        if (loadedId == null) {
            return false;
        }
        HashSet localHashSet = loadedSounds;
        synchronized (localHashSet) {
            // Uses the same lock as SoundLoadListener, which adds to this set from the pool's load
            // callback.
            if (!localHashSet.contains(loadedId)) {
                return false;
            }
        }
        SoundPool pool = soundPool;
        if (pool != null) {
            // Same volume on both channels, priority 1, no looping, normal rate.
            pool.play(loadedId.intValue(), vol, vol, 1, 0, 1.0f);
        }
        return true;
    }

    public static FrameDrawable createPanelDrawable(Context context) {
        int spacing = getMediumSpacing(context);
        if (ColorMode.isDark) {
            // Style 1 is the sunken frame; in light mode, panels and dialogs use identical colors.
            return new FrameDrawable(spacing, -16053493, -7631989, -16777216, 1);
        }
        return new FrameDrawable(spacing, -7631989, -1, -13158601, 1);
    }

    public static ButtonStyle defaultStyle() {
        return ColorMode.isDark ? ButtonStyle.DARK : ButtonStyle.STONE;
    }

    public static FrameDrawable createDialogDrawable(MainActivity ctx) {
        int spacing = getMediumSpacing(ctx);
        if (ColorMode.isDark) {
            return new FrameDrawable(spacing, -12039862, -9671314, -14277081, 1);
        }
        return new FrameDrawable(spacing, -7631989, -1, -13158601, 1);
    }

    public static int getDoubleSpacing(Context ctx) {
        return getSmallSpacing(ctx) * 2;
    }

    public static FrameDrawable createHeaderDrawable(Context context) {
        int spacing = getMediumSpacing(context);
        boolean dark = ColorMode.isDark;
        int fillColor = dark ? -13553101 : -3750202;
        int lightColor = dark ? -9802900 : -1;
        int shadowColor = dark ? -15395562 : -11184811;
        // Style 0 gives the raised, outlined frame.
        return new FrameDrawable(spacing, fillColor, lightColor, shadowColor, 0);
    }

    public static void loadSounds(Context context) {
        // soundPool is assigned only after every load has been queued, so it also works as the
        // load-once guard.
        if (soundPool != null) {
            return;
        }

        AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        SoundPool pool = new SoundPool.Builder()
                .setMaxStreams(6)
                .setAudioAttributes(attrs)
                .build();
        pool.setOnLoadCompleteListener(new SoundLoadListener());

        Context appCtx = context.getApplicationContext();
        for (int resId : CollectionsKt.listOf(
                new Integer[] {
                        R.raw.ui_click,
                        R.raw.ui_open,
                        R.raw.ui_close,
                        R.raw.ui_accept
                }
        )
        ) {
            Integer id = Integer.valueOf(resId);
            Integer loadedId = pool.load(appCtx, resId, 1);
            soundIds.put(id, loadedId);
        }
        soundPool = pool;
    }

    public static int getMediumSpacing(Context context) {
        // Rounds density * 1.3 to the nearest integer with a floor of 3: density 3 gives 4, and
        // density 1 gives 1, raised to 3.
        int dp = (int) (context.getResources().getDisplayMetrics().density * 1.3f + 0.5f);
        return Math.max(3, dp);
    }

    public static int getSmallSpacing(Context context) {
        // Rounds density * 0.9 to the nearest integer with a floor of 2: density 3 gives 3, and
        // density 1 gives 1, raised to 2.
        int dp = (int) (context.getResources().getDisplayMetrics().density * 0.9f + 0.5f);
        return Math.max(2, dp);
    }

    public static void playClickSound(Context context) {
        playSound(context, R.raw.ui_accept, 0.7f);
    }
}
