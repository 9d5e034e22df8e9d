/*
 * An AnimatorListenerAdapter whose onAnimationEnd does one of two jobs, picked by mode. Mode 0
 * removes a seed from the "saved" list once its collapse ends, then refreshes the list, the
 * favourite star and a confirmation card. Any other mode detaches the animated row from its parent
 * and runs a callback. target and payload are cast according to mode. A caller must pass a
 * MainActivity and a Seed for mode 0, and a LinearLayout and a ButtonEnable otherwise, or the
 * casts throw ClassCastException.
 */
package app.seedmap.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import diy.nexushub.seedmap.MainActivity;
import diy.nexushub.seedmap.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runs follow-up work when an animation ends, chosen by mode.
 */
public final class CollapseEndListener extends AnimatorListenerAdapter {
    public final int mode;
    public final KeyEvent.Callback target;
    public final Object payload;

    public CollapseEndListener(KeyEvent.Callback callback, Object obj, int i) {
        super();
        this.mode = i;
        this.target = callback;
        this.payload = obj;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        int i = this.mode;
        Object obj = this.payload;
        KeyEvent.Callback callback = this.target;
        // Throws at once if the animation is null, before any cast.
        Intrinsics.checkNotNullParameter(animation, "animation");
        switch (i) {
            case 0:
                MainActivity activity = (MainActivity) callback;
                Seed buttonState = (Seed) obj;
                SettingsStore database = activity.getDatabase();
                // Removes every saved seed with the same seed value and edition and keeps all
                // others in order; saving then rerenders the list.
                ArrayList<Seed> savedSeeds = activity.getDatabase().loadSeeds("saved");
                // Name and version are not compared, so copies saved under different names go too.
                ArrayList arrayList = new ArrayList();
                for (Object obj2 : savedSeeds) {
                    if (!(((Seed) obj2).seed == buttonState.seed && ((Seed) obj2).bedrock == buttonState.bedrock)) {
                        arrayList.add(obj2);
                    }
                }
                database.saveSeeds("saved", arrayList);
                activity.renderSeedList();
                activity.updateFavStar();
                // Confirmation card shown for 2200 ms.
                MainActivity.showActionCard(activity, activity.getFormattedString(R.string.removed_seed), null, 2200L, null, 10);
                break;
            default:
                // Removing the row takes it out of the layout entirely, rather than leaving a
                // collapsed child behind.
                LinearLayout linearLayout = (LinearLayout) callback;
                // A view with no ViewGroup parent is left alone, but the follow-up still runs.
                ViewParent parent = linearLayout.getParent();
                ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                if (viewGroup != null) {
                    viewGroup.removeView(linearLayout);
                }
                ((ButtonEnable) obj).invoke();
                break;
        }
    }
}
