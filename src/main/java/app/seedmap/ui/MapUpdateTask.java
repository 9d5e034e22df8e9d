/*
 * A Function0 whose constructor fixes its mode. Mode 0 opens the "more" option behind an ad, mode
 * 1 sets the "more" button's text and icon, and mode 2 marks or clears a list of points as
 * discovered. The button is shared through a Ref.ObjectRef, so tasks built before the button
 * exists can still reach it once it is assigned. Mode 0 builds a mode-1 task with the same flag
 * and hands it to ActionCallback beside the action to run after the ad.
 */
package app.seedmap.ui;

import diy.nexushub.seedmap.MainActivity;
import diy.nexushub.seedmap.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import app.ui.IconTextButton;

// Action lambdas inside MainActivity.
public final class MapUpdateTask implements Function0 {
    public final int mode;
    public final Object data;
    public final MainActivity activity;
    public final boolean enable;

    // mode 2: marks all listed points as discovered, or clears them when enable is set
    public MapUpdateTask(List data, boolean enable, MainActivity activity) {
        this.mode = 2;
        this.data = data;
        this.enable = enable;
        this.activity = activity;
    }

    // mode 0: runs the "more" toggle behind an ad unless the user has access
    public MapUpdateTask(MainActivity activity, Ref.ObjectRef data, boolean enable) {
        this.mode = 0;
        this.activity = activity;
        this.data = data;
        this.enable = enable;
    }

    // mode 1: updates the "more" button's text and icon
    public MapUpdateTask(Ref.ObjectRef more, MainActivity activity, boolean loading) {
        this.mode = 1;
        this.data = more;
        this.activity = activity;
        this.enable = loading;
    }

    @Override
    public Object invoke() {
        switch (mode) {
        case 0: return toggleAfterAd((Ref.ObjectRef) data, activity, enable);
        case 1: return updateMoreButton((Ref.ObjectRef) data, activity, enable);
        default: return toggleAllPois((List) data, enable, activity);
        }
    }

    private static Object toggleAfterAd(Ref.ObjectRef b, MainActivity activity, boolean on) {
        MoreMenuAction gcAction = new MoreMenuAction(b, activity);
        Function0 restoreImageAction = new MapUpdateTask(b, activity, on);
        Function0 enableImageAction = new MoreMenuAction(activity, b);
        // With access the action runs directly; without it, busy drops repeat taps until
        // ActionCallback clears it.
        if (Entitlements.hasAccess()) enableImageAction.invoke();
        else if (!activity.busy) {
            activity.busy = true;
            AdManager.showAd(activity, gcAction,
                    new ActionCallback(activity, restoreImageAction, enableImageAction, 0));
        }
        return Unit.INSTANCE;
    }

    private static Object updateMoreButton(Ref.ObjectRef b, MainActivity activity, boolean loading) {
        Object more = b.element;
        // Throws UninitializedPropertyAccessException for "more" if the button has not been
        // assigned yet.
        if (more == null) {
            Intrinsics.throwUninitializedPropertyAccessException("more");
            throw null;
        }
        ((IconTextButton) more).setContent(activity.getFormattedString(loading ? R.string.settings_more_on : R.string.settings_more_off), loading ? R.drawable.filled_location_on_24dp : R.drawable.filled_location_off_24dp, false);
        return Unit.INSTANCE;
    }

    private static Object toggleAllPois(List visible, boolean enable, MainActivity activity) {
        LinkedHashSet f = activity.discoveredPois;
        // Only points for which MainActivity.isExtraPoi is false are toggled.
        ArrayList lst = new ArrayList<>();
        for (Object o : (Iterable) visible) {
            if (!MainActivity.isExtraPoi(((Poi) o).id)) {
                lst.add(o);
            }
        }
        ArrayList destination = new ArrayList<>();
        int size = lst.size();
        int i = 0;
        while (i < size) {
            Object o = lst.get(i);
            i++;
            destination.add(Integer.valueOf(((Poi) o).id));
        }
        // Example: ids [3, 5] with discovered {3, 7} give {7} when enable is true, and {3, 7, 5}
        // otherwise, since the set ignores the repeated 3.
        if (enable) f.removeAll(CollectionsKt.toSet(destination));
        else f.addAll(destination);
        // The whole set is saved before the list and map are refreshed.
        activity.getDatabase().setPois(f);
        activity.rebuildPoiList();
        activity.scheduleRedraw(0L);
        return Unit.INSTANCE;
    }

}
