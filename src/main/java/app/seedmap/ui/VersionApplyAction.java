/*
 * Callback with two jobs, chosen by the constructor that built it. Mode 0 moves the selection
 * indicator over the given list, passing false where EditionToggleAction passes true. Mode 1
 * applies a version label picked in a dialog. It closes the panel, stores the label for the
 * current edition, parses the label into the activity's start version, stores that version's key
 * for the edition, and refreshes the version label.
 */
package app.seedmap.ui;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import diy.nexushub.seedmap.MainActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class VersionApplyAction implements Function0 {
    public final int mode;
    public final Object data;
    /**
     * This field holds a View in mode 0 and a Dialog in mode 1. KeyEvent.Callback is an interface
     * both types implement, so one field can keep either.
     */
    public final KeyEvent.Callback target;
    public final MainActivity activity;
    public final LinearLayout container;
    public final FrameLayout frame;

    public VersionApplyAction(List list, FrameLayout frameLayout, View view, LinearLayout linearLayout, MainActivity mainActivity) {
        this.mode = 0;
        this.data = list;
        this.frame = frameLayout;
        this.target = view;
        this.container = linearLayout;
        this.activity = mainActivity;
    }

    public VersionApplyAction(MainActivity mainActivity, String str, LinearLayout linearLayout, FrameLayout frameLayout, Dialog dialog) {
        this.mode = 1;
        this.activity = mainActivity;
        this.data = str;
        this.container = linearLayout;
        this.frame = frameLayout;
        this.target = dialog;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        KeyEvent.Callback callback = this.target;
        Object obj = this.data;
        switch(mode) {
            case 0:
                {
                    List list = (List) obj;
                    View view = (View) callback;
                    MainActivity mainActivity = this.activity;
                    MainActivity.moveSelectionIndicator(view, this.frame, this.container, mainActivity, list, false);
                    return Unit.INSTANCE;
                }
            default:
                {
                    String str = (String) obj;
                    MainActivity mainActivity2 = this.activity;
                    FrameLayout frameLayout = this.frame;
                    Dialog dialog = (Dialog) callback;
                    MainActivity.dismissPanel(this.container, frameLayout, dialog);
                    SettingsStore settingsStore = mainActivity2.getDatabase();
                    boolean bedrock = mainActivity2.bedrock;
                    // The label is stored under verLabel_b when bedrock is set and under
                    // verLabel_j otherwise, so each edition keeps its own entry in the
                    // preferences.
                    settingsStore.prefs.edit().putString(bedrock ? "verLabel_b" : "verLabel_j", str).apply();
                    List list2 = VersionCatalog.javaVersions;
                    // The label has already been saved by this point. If parsing leaves
                    // startVersion null, the check below throws before the version key is stored
                    // or the label is refreshed.
                    mainActivity2.startVersion = VersionCatalog.parseVersion(str, mainActivity2.bedrock);
                    SettingsStore database = mainActivity2.getDatabase();
                    GameVersion versionInfo = mainActivity2.startVersion;
                    if (versionInfo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("startVersion");
                        throw null;
                    }
                    boolean bedrock2 = mainActivity2.bedrock;
                    // The version key goes under version_bedrock or version_java, again chosen by
                    // the current edition flag.
                    database.prefs.edit().putString(bedrock2 ? "version_bedrock" : "version_java", versionInfo.key).apply();
                    mainActivity2.updateVersionLabel();
                    return Unit.INSTANCE;
                }
        }
    }
}
