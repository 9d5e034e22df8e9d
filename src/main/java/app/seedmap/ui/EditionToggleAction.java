/*
 * Callback for an edition choice. When the chosen flag differs from the activity's current one, it
 * switches the activity over and reloads the version stored for that edition. It then refreshes
 * the favourite star, moves the selection indicator and updates the version label.
 */
package app.seedmap.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import diy.nexushub.seedmap.MainActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EditionToggleAction implements Function0 {
    public final boolean bedrock;
    public final MainActivity activity;
    public final List entries;
    public final FrameLayout frame;
    public final View view;
    public final LinearLayout container;

    public EditionToggleAction(View view, FrameLayout frameLayout, LinearLayout linearLayout, MainActivity mainActivity, List list, boolean bedrock) {
        this.bedrock = bedrock;
        this.activity = mainActivity;
        this.entries = list;
        this.frame = frameLayout;
        this.view = view;
        this.container = linearLayout;
    }

    @Override
    public final Object invoke() {
        MainActivity mainActivity = this.activity;
        boolean bedrock = this.bedrock;
        // Picking the edition that is already active does nothing, so a repeated tap causes no
        // reload and no indicator move.
        if (bedrock != mainActivity.bedrock) {
            mainActivity.bedrock = bedrock;
            // The activity's startVersion is replaced before any of the refresh calls below run.
            mainActivity.startVersion = mainActivity.getDatabase().getVersion(bedrock);
            mainActivity.updateFavStar();
            MainActivity.moveSelectionIndicator(this.view, this.frame, this.container, mainActivity, this.entries, true);
            mainActivity.updateVersionLabel();
        }
        return Unit.INSTANCE;
    }
}
