package app.seedmap.ui;

import android.graphics.Bitmap;

import app.ui.IconTextButton;
import diy.nexushub.seedmap.MainActivity;
import diy.nexushub.seedmap.R;

/**
 * The constructor's argument order picks the mode. Mode 0 only relabels the button. Mode 1 also
 * raises retryCount and restarts the search.
 */
public final class MoreMenuAction implements R1.a_2 {
    public final int mode;
    public final S1.k_2 callback;
    public final MainActivity activity;

    public MoreMenuAction(S1.k_2 callback, MainActivity activity) {
        this.mode = 0;
        this.callback = callback;
        this.activity = activity;
    }

    public MoreMenuAction(MainActivity activity, S1.k_2 flag) {
        this.mode = 1;
        this.activity = activity;
        this.callback = flag;
    }

    @Override
    public final Object b() {
        switch (this.mode) {
            case 0: {
                S1.k_2 callback = this.callback;
                MainActivity activity = this.activity;
                Bitmap cachedBitmap = MainActivity.cachedBitmap;
                Object button = callback.j;
                // callback.j holds the button. If it is null, the action throws before any label
                // changes.
                if (button == null) {
                    S1.d_2.g("more");
                    throw null;
                }
                ((IconTextButton) button).setContent(activity.getFormattedString(R.string.load_more), R.drawable.ic_action_next, true);
                return E1.h_2.c;
            }
            default: {
                MainActivity activity = this.activity;
                S1.k_2 callback = this.callback;
                // Raised by 3 before startSearch(false) runs, so the new search starts with the
                // higher count.
                activity.retryCount += 3;
                Object button = callback.j;
                if (button == null) {
                    S1.d_2.g("more");
                    throw null;
                }
                ((IconTextButton) button).setContent(activity.getFormattedString(R.string.load_more), R.drawable.ic_action_rewind, true);
                activity.startSearch(false);
                return E1.h_2.c;
            }
        }
    }
}
