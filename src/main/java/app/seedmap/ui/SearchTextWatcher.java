/*
 * Text watcher whose mode picks the reaction to an edit: mode 0 rebuilds the biome list, and any
 * other mode refreshes the favourite star.
 */
package app.seedmap.ui;

import android.text.Editable;
import android.text.TextWatcher;

import diy.nexushub.seedmap.MainActivity;

public final class SearchTextWatcher implements TextWatcher {
    public final int mode;
    public final MainActivity activity;

    public SearchTextWatcher(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    private final void onPreviewChange(CharSequence charSequence, int i, int i2, int i3) {
    }

    private final void onSelectionChange(CharSequence charSequence, int i, int i2, int i3) {
    }

    private final void onCompose(CharSequence charSequence, int i, int i2, int i3) {
    }

    private final void onReplace(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int i4 = this.mode;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int i4 = this.mode;
    }

    /**
     * Only this hook acts, once per edit after the text has changed. The before-change and
     * on-change hooks do nothing.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
        int i = this.mode;
        MainActivity activity = this.activity;
        switch (i) {
            case 0:
                activity.rebuildBiomeList();
                break;
            default:
                activity.updateFavStar();
                break;
        }
    }
}
