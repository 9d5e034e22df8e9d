/*
 * No-argument action that updates a shared "more" button held in a Ref.ObjectRef. The Ref lets the
 * button be assigned after the action is created, as long as that happens before the action runs.
 * Both modes set the same load_more label. They differ in the icon, next or rewind, and in whether
 * the search runs again.
 */
package app.seedmap.ui;

import app.ui.IconTextButton;
import diy.nexushub.seedmap.MainActivity;
import diy.nexushub.seedmap.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * The constructor's argument order picks the mode. Mode 0 only relabels the button. Mode 1 also
 * raises searchLimit and restarts the search.
 */
public final class MoreMenuAction implements Function0 {
    public final int mode;
    public final Ref.ObjectRef callback;
    public final MainActivity activity;

    public MoreMenuAction(Ref.ObjectRef callback, MainActivity activity) {
        this.mode = 0;
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * Both constructors take the same two types, so only their order tells them apart; swapping
     * the arguments selects the other mode. flag is stored as callback and read as the button here
     * too.
     */
    public MoreMenuAction(MainActivity activity, Ref.ObjectRef flag) {
        this.mode = 1;
        this.activity = activity;
        this.callback = flag;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                Ref.ObjectRef callback = this.callback;
                MainActivity activity = this.activity;
                Object button = callback.element;
                // callback.element holds the button. If it is null, the action throws before any label
                // changes.
                if (button == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("more");
                    throw null;
                }
                ((IconTextButton) button).setContent(activity.getFormattedString(R.string.load_more), R.drawable.ic_action_next, true);
                return Unit.INSTANCE;
            }
            default: {
                MainActivity activity = this.activity;
                Ref.ObjectRef callback = this.callback;
                // searchLimit grows by 3 on each press, e.g. 6 becomes 9, before startSearch runs,
                // so the new search sees the larger limit. The increment comes before the button
                // check, so it stays even if that check throws.
                activity.searchLimit += 3;
                Object button = callback.element;
                if (button == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("more");
                    throw null;
                }
                ((IconTextButton) button).setContent(activity.getFormattedString(R.string.load_more), R.drawable.ic_action_rewind, true);
                // The search restarts only after the button has been relabelled.
                activity.startSearch(false);
                return Unit.INSTANCE;
            }
        }
    }
}
