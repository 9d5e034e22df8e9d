/*
 * Callback that closes a panel dialog when invoked, handing its root layout, overlay container and
 * dialog to MainActivity.dismissPanel, then returns Unit so it can be used where a no-argument
 * Kotlin function is expected.
 */
package app.seedmap.ui;

import android.app.Dialog;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import diy.nexushub.seedmap.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DialogDismissTask implements Function0 {
    /**
     * Chooses the branch taken in invoke.
     */
    public final int mode;
    public final LinearLayout layout;
    public final FrameLayout container;
    public final Dialog dialog;
    public DialogDismissTask(LinearLayout layout, FrameLayout container, Dialog dialog, int mode) {
        this.mode = mode;
        this.layout = layout;
        this.container = container;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        // Both the zero branch and the default branch pass the same three stored references to
        // dismissPanel.
        switch (mode) {
            case 0:
                FrameLayout overlay = container;
                Dialog dialog = this.dialog;
                LinearLayout root = layout;
                MainActivity.dismissPanel(root, overlay, dialog);
                break;
            default:
                FrameLayout overlay2 = container;
                Dialog dialog2 = this.dialog;
                LinearLayout root2 = layout;
                MainActivity.dismissPanel(root2, overlay2, dialog2);
                break;
        }

        return Unit.INSTANCE;
    }
}
