/*
 * A Function0 that runs one of three actions on a Poi for MainActivity, chosen by mode. Mode 0
 * runs the mode-2 search at once when Entitlements.hasAccess() is true. Otherwise it shows an ad
 * through AdManager, with an ActionCallback that holds the search. Mode 1 flips the point's id in
 * the discovered set, saves the set and refreshes the map and list. Mode 2 records the search
 * state, swaps the search box content for a loading panel and starts the search.
 */
package app.seedmap.ui;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import diy.nexushub.seedmap.MainActivity;
import diy.nexushub.seedmap.R;

import java.util.LinkedHashSet;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import app.layout.ParcelJsonHelper;
import app.ui.LoadingView;
import app.ui.ThemeHelper;

// Actions on a point of interest in MainActivity.
public final class MapActionTask implements Function0 {
    public final int mode;
    public final MainActivity activity;
    public final Poi group;

    // 0: runs the search behind an ad unless the user has access
    // 1: toggles the point as discovered
    // otherwise: starts the search for the point
    public MapActionTask(MainActivity activity, Poi group, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.group = group;
    }

    @Override
    public Object invoke() {
        switch (mode) {
        case 0: return searchAfterAd(activity, group);
        case 1: return toggleDiscovered(activity, group);
        default: return beginSearch(activity, group);
        }
    }

    private static Object searchAfterAd(MainActivity activity, Poi vs) {
        if (!Entitlements.hasAccess()) {
            // The preload is requested before the busy check, so it still happens when a repeat
            // tap is dropped.
            AdManager.ensureLoaded(activity);
        }
        ActivityActionTask adAction = new ActivityActionTask(activity, 19);
        SessionTask onFtueDone = new SessionTask(3);
        Function0 runSearchForPoi = new MapActionTask(activity, vs, 2);
        // busy stops a second ad while one is pending, so a repeat tap is dropped rather than
        // queued. ActionCallback clears it when the ad's result arrives.
        if (Entitlements.hasAccess()) { runSearchForPoi.invoke(); } else if (!activity.busy) {
            activity.busy = true;
            AdManager.showAd(activity, adAction,
                    new ActionCallback(activity, onFtueDone, runSearchForPoi, 0));
        }
        return Unit.INSTANCE;
    }

    private static Object toggleDiscovered(MainActivity activity, Poi g) {
        LinkedHashSet f = activity.discoveredPois;
        // Membership is by id, so a second call with the same point undoes the first.
        if (f.contains(g.id)) { f.remove(g.id); } else { f.add(g.id); }
        activity.getDatabase().setPois(f);
        activity.scheduleRedraw(0L);
        activity.rebuildPoiList();
        return Unit.INSTANCE;
    }

    private static Object beginSearch(MainActivity activity, Poi g) {
        activity.pendingSearch = g;
        activity.lastData = activity.seedState;
        activity.items = CollectionsKt.emptyList();
        activity.searchLimit = 3;
        MapView mv = activity.map;
        // The fields set above stay changed if this throws because the map is not yet initialised.
        if (mv == null) {
            Intrinsics.throwUninitializedPropertyAccessException("map");
            throw null;
        }
        // The map centre is truncated to whole coordinates and kept as the search origin.
        activity.originPoint = new Pair(Integer.valueOf((int) mv.getCx()), Integer.valueOf((int) mv.getCz()));
        ViewGroup sb = activity.searchBox;
        if (sb == null) {
            Intrinsics.throwUninitializedPropertyAccessException("searchBox");
            throw null;
        }
        sb.removeAllViews();
        // Panel with the searching indicator for the point's name.
        LinearLayout holder = ParcelJsonHelper.createVerticalLayout(activity, 1);
        holder.setBackground(ThemeHelper.createHeaderDrawable(activity));
        holder.setPadding(ParcelJsonHelper.dpToPxInt(activity, 16), ParcelJsonHelper.dpToPxInt(activity, 18), ParcelJsonHelper.dpToPxInt(activity, 16), ParcelJsonHelper.dpToPxInt(activity, 18));
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
        holder.addView(new LoadingView(activity, activity.getFormattedString(R.string.search_loader_format, new Object[]{g.getName()})), ParcelJsonHelper.newMarginLayoutParams(activity, -2, -2, 0, 0, 0, 0, 0f));
        sb.addView(holder);
        // The search starts only after the loading panel is in the search box.
        activity.startSearch(true);
        return Unit.INSTANCE;
    }

}
