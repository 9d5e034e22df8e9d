/*
 * Kotlin no-argument callback that dismisses the dialog it was built with and returns Unit.
 */
package app.seedmap.ui;

import android.app.Dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DismissDialogAction implements Function0 {
    public final int mode;
    public final Dialog dialog;
    
    public DismissDialogAction(Dialog dialog, int i) {
        this.mode = i;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        int i = this.mode;
        Dialog dialog = this.dialog;
        // The mode 0 branch and the default branch both dismiss the dialog, so every mode value
        // gives the same result.
        switch (i) {
            case 0:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
        return Unit.INSTANCE;
    }
}
