/*
 * Routes an IME editor action to one of three handlers chosen by mode, casting owner to the type
 * that handler needs, and always reports the action as consumed.
 */
package app.seedmap.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import diy.nexushub.seedmap.MainActivity;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int mode;
    public final Object owner;

    public EditorActionListener(
            int mode,
            Object subject) {
        this.mode = mode;
        this.owner = subject;
    }

    @Override
    public final boolean onEditorAction(
            TextView v,
            int id,
            KeyEvent event) {
        // Mode 0 submits the seed, 1 jumps to coordinates and anything else runs owner as a
        // LoginAction, so an owner of the wrong type throws ClassCastException. The action id and
        // key event are ignored.
        switch (this.mode) {
            case 0: {
                MainActivity activity = (MainActivity) this.owner;
                activity.submitSeed();
                return true;
            }
            case 1: {
                MainActivity activity = (MainActivity) this.owner;
                activity.goToCoordinates();
                return true;
            }
            default: {
                LoginAction call = (LoginAction) this.owner;
                call.invoke();
                return true;
            }
        }
    }
}
