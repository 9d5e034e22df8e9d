/*
 * Handles a finished reveal attempt by clearing the activity's pending flag and resetting the
 * reveal button for every outcome. It then branches on the AdResult: success stores the mark in
 * preferences and may unlock the view, an early close shows a toast, and the third outcome starts
 * a background AdReachabilityCheck.
 */
package app.seedmap.ui;

import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import diy.nexushub.seedmap.MainActivity;
import diy.nexushub.seedmap.R;

import java.util.LinkedHashSet;
import java.util.Set;

import app.ui.IconTextButton;
import app.ui.ThemeHelper;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/// Handles the outcome of a reveal request: restores the reveal button,
/// then acts on the result.
public final class RevealCallback implements Function1 {
    public final MainActivity activity;
    public final Seed revealKey;
    public final Mark coords;
    public final Pair tag;

    public RevealCallback(MainActivity mainActivity, Seed revealKey, Mark coords, Pair tag) {
        this.activity = mainActivity;
        this.revealKey = revealKey;
        this.coords = coords;
        this.tag = tag;
    }

    @Override
    public final Object invoke(Object obj) {
        AdResult actionResult = (AdResult) obj;
        MainActivity mainActivity = this.activity;
        mainActivity.revealPending = false;
        IconTextButton revealButton = mainActivity.revealBtn;
        revealButton.setContent(mainActivity.getFormattedString(R.string.reveal_with_ad), R.drawable.ic_reveal, false);
        // Branches on the ordinal, so reordering the AdResult constants changes which branch runs.
        switch (actionResult.ordinal()) {
            case 0:
                Seed seed = this.revealKey;
                Mark coords = this.coords;
                // For example, poi 3, x 128 and z -64 give the entry 3:128:-64.
                String key = coords.poi + ":" + coords.x + ":" + coords.z;
                SettingsStore database = mainActivity.getDatabase();
                SharedPreferences.Editor editor = database.prefs.edit();
                String prefKey = "revealed:" + seed.seed + ":" + seed.bedrock;
                Set<String> prevSet = database.getRevealed(seed);
                // Earlier entries are copied into a new set before the key is added, so revealing
                // the same mark twice keeps one entry.
                Set<String> updated = new LinkedHashSet<>();
                updated.addAll(prevSet);
                updated.add(key);

                editor.putStringSet(prefKey, updated).apply();
                // Unlocks only while the activity still holds this same Mark instance and an equal
                // selection; a result that arrives after the user moves on is stored but changes
                // nothing on screen.
                if (mainActivity.authSession == this.coords && Intrinsics.areEqual(mainActivity.selection, this.tag)) {
                    mainActivity.setLocked(false);
                    short[] shorts = ThemeHelper.sharedShorts;
                    ThemeHelper.playClickSound(mainActivity);
                }
                break;
            case 1:
                // Duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(mainActivity, mainActivity.getFormattedString(R.string.reveal_ad_closed_early), 1).show();
                break;
            case 2:
                Handler handler = AdManager.mainHandler;
                MainUiCallback task = new MainUiCallback(3, mainActivity);
                Thread worker = new Thread(new AdReachabilityCheck(task, 0));
                // As a daemon thread, the check does not keep the process alive.
                worker.setDaemon(true);
                worker.start();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return Unit.INSTANCE;
    }

}
