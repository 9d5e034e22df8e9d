/*
 * Save callback for an edit dialog. It reads the name and seed text and parses the seed for the
 * entry's edition. On success it replaces the matching saved entries, stores the cover value, then
 * closes the dialog and refreshes the seed list and star. A seed that fails to parse leaves
 * storage unchanged and shows an error toast instead.
 */
package app.seedmap.ui;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Toast;

import diy.nexushub.seedmap.MainActivity;
import diy.nexushub.seedmap.R;

import java.util.ArrayList;

import app.seed.SeedParser;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class SaveEntryAction implements Function0 {
    public final EditText nameField;
    public final EditText seedField;
    public final Seed entry;
    public final MainActivity activity;
    public final Ref.IntRef idHolder;
    public final Dialog dialog;

    public SaveEntryAction(EditText editText, EditText editText2, Seed buttonState, MainActivity mainActivity, Ref.IntRef countdownState, Dialog dialog) {
        this.nameField = editText;
        this.seedField = editText2;
        this.entry = buttonState;
        this.activity = mainActivity;
        this.idHolder = countdownState;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        String obj = StringsKt.trim((CharSequence) this.nameField.getText().toString()).toString();
        String obj2 = StringsKt.trim((CharSequence) this.seedField.getText().toString()).toString();
        Seed buttonState = this.entry;
        boolean z = buttonState.bedrock;
        // Only the first element of the parse result is used. Null means the text is not a valid
        // seed for this edition.
        Long l = (Long) SeedParser.parse(obj2, z).getFirst();
        MainActivity mainActivity = this.activity;
        if (l == null) {
            Toast.makeText(mainActivity, mainActivity.getFormattedString(R.string.error_seed_requirement), 0).show();
        } else {
            // The version is kept from the entry being edited; only the seed value and the name
            // come from the text fields.
            Seed buttonState2 = new Seed(l.longValue(), obj, buttonState.version, z);
            SettingsStore database = mainActivity.getDatabase();
            ArrayList<Seed> savedSeeds = mainActivity.getDatabase().loadSeeds("saved");
            ArrayList arrayList = new ArrayList();
            // Entries match on the old seed value and the edition, not on name. Every match is
            // replaced in place and list order is kept. If nothing matches, the list is written
            // back unchanged.
            for (Seed buttonState3 : savedSeeds) {
                if (buttonState3.seed == buttonState.seed && buttonState3.bedrock == z) {
                    buttonState3 = buttonState2;
                }
                arrayList.add(buttonState3);
            }
            database.saveSeeds("saved", arrayList);
            // The cover is stored against the new entry, using the int that idHolder holds at the
            // moment of saving.
            mainActivity.getDatabase().saveCover(buttonState2, this.idHolder.element);
            // Both writes finish before the dialog closes, so renderSeedList reads the updated
            // data.
            mainActivity.hideKeyboard();
            this.dialog.dismiss();
            mainActivity.renderSeedList();
            mainActivity.updateFavStar();
        }
        return Unit.INSTANCE;
    }
}
