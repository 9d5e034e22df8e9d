/*
 * Bundles the activity's one-argument UI callbacks into one Function1 whose id picks the branch,
 * with target being the MainActivity for ids 0 to 6. The message branches show a long toast for a
 * non-null String. The boolean branches choose between a blocked-host text and a no-ad text. The
 * sign-in branches move to the settings page and refresh the profile on success. Any other id
 * formats a collection element, printing "(this Collection)" when the element is the collection
 * itself.
 */
package app.seedmap.ui;

import android.widget.Toast;

import diy.nexushub.seedmap.MainActivity;
import diy.nexushub.seedmap.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MainUiCallback implements Function1 {
    public final int id;
    public final Object target;

    public MainUiCallback(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override // Function1
    public final Object invoke(Object value) {
        int kind = this.id;
        Unit unit = Unit.INSTANCE;
        Object owner = this.target;
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) owner;
                String message = (String) value;
                if (message != null) {
                    // Toast length 1 is Toast.LENGTH_LONG; a null message means there is nothing
                    // to report.
                    Toast.makeText(mainActivity, message, 1).show();
                }
                return unit;
            case 1:
                MainActivity mainActivity2 = (MainActivity) owner;
                boolean blocked = ((Boolean) value).booleanValue();
                // true selects the blocked-host text; false selects the generic no-ad text.
                Toast.makeText(mainActivity2, mainActivity2.getFormattedString(blocked ? R.string.ad_host_blocked : R.string.no_ad_available), 1).show();
                return unit;
            case 2:
                MainActivity mainActivity3 = (MainActivity) owner;
                String message2 = (String) value;
                if (message2 != null) {
                    Toast.makeText(mainActivity3, message2, 1).show();
                }
                return unit;
            case 3:
                MainActivity mainActivity4 = (MainActivity) owner;
                boolean blocked2 = ((Boolean) value).booleanValue();
                Toast.makeText(mainActivity4, mainActivity4.getFormattedString(blocked2 ? R.string.reveal_ad_blocked : R.string.no_ad_available), 1).show();
                return unit;
            case 4:
                MainActivity mainActivity5 = (MainActivity) owner;
                String message3 = (String) value;
                // A null value means success here, but the refresh also needs a signed-in user. An
                // error message is not shown in this branch, unlike branch 5, which toasts it.
                if (message3 == null && AuthClient.currentUser != null) {
                    mainActivity5.showPage(Page.SETTINGS);
                    mainActivity5.rebuildProfile();
                    AuthClient.reloadUser();
                    mainActivity5.showWelcomeBanner(0);
                }
                return unit;
            case 5:
                MainActivity mainActivity6 = (MainActivity) owner;
                String message4 = (String) value;
                if (message4 != null) {
                    Toast.makeText(mainActivity6, message4, 1).show();
                } else {
                    mainActivity6.showPage(Page.SETTINGS);
                    mainActivity6.rebuildProfile();
                    AuthClient.reloadUser();
                    mainActivity6.showWelcomeBanner(0);
                }
                return unit;
            case 6:
                MainActivity mainActivity7 = (MainActivity) owner;
                String message5 = (String) value;
                if (message5 != null) {
                    Toast.makeText(mainActivity7, message5, 1).show();
                }
                return unit;
            default:
                // The identity check stops infinite recursion when a collection contains itself.
                return value == ((kotlin.collections.AbstractCollection) owner) ? "(this Collection)" : String.valueOf(value);
        }
    }
}
