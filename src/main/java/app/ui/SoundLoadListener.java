/*
 * Records each sample that SoundPool reports as loaded with status 0 in ThemeHelper.loadedSounds,
 * holding the set's lock, so playSound will then play it. Failed loads are never recorded.
 */
package app.ui;

import android.media.SoundPool;

import java.util.HashSet;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    @Override
    public final void onLoadComplete(SoundPool soundPool, int soundId, int succeeded) {
        if (succeeded == 0) {
            HashSet localHashSet = ThemeHelper.loadedSounds;
            synchronized (localHashSet) {
                ThemeHelper.loadedSounds.add(soundId);
                return;
            }
        }
    }
}
