/*
 * Text watcher for a filter field. After every edit it rebuilds the language list in the given
 * layout, using the trimmed text as the query. It passes the stored initial string and the dialog
 * through unchanged.
 */
package app.seedmap.ui;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import diy.nexushub.seedmap.MainActivity;

import kotlin.text.StringsKt;

public final class FilterTextWatcher implements TextWatcher {
    public final LinearLayout layout;
    public final MainActivity activity;
    public final String initial;
    public final Dialog dialog;

    public FilterTextWatcher(LinearLayout linearLayout, MainActivity mainActivity, String str, Dialog dialog) {
        this.layout = linearLayout;
        this.activity = mainActivity;
        this.initial = str;
        this.dialog = dialog;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String obj;
        LinearLayout linearLayout = this.layout;
        MainActivity mainActivity = this.activity;
        String str = this.initial;
        Dialog dialog = this.dialog;
        // A null Editable, or one whose text is null, becomes the empty query. Otherwise
        // surrounding whitespace is trimmed, so "  fr " filters the same way as "fr".
        if (s != null && (obj = s.toString()) != null) {
            obj = StringsKt.trim((CharSequence) obj).toString();
        } else {
            obj = "";
        }
        MainActivity.populateLanguages(linearLayout, mainActivity, str, dialog, obj);
    }

    /**
     * Only the final text is used, so the before-change and on-change hooks do nothing.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
