/*
 * Routes a click to MainActivity.hideCard for actionId 0, or to run() on a SearchBoxFadeOut for
 * any other id, so t must match the chosen id.
 */
package app.seedmap.ui;

import android.view.View;

import diy.nexushub.seedmap.MainActivity;

// Click listener with two variants selected by actionId
public final class ClickAction implements View.OnClickListener {
    public final int actionId;
    // MainActivity for variant 0, SearchBoxFadeOut otherwise
    public final Object t;

    public ClickAction(int actionId, Object t) {
        this.actionId = actionId;
        this.t = t;
    }

    @Override
    public void onClick(View view) {
        switch (this.actionId) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.t;
                mainActivity.hideCard();
                return;
            default:
                ((SearchBoxFadeOut) this.t).run();
                return;
        }
    }
}
