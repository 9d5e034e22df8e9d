/*
 * Runnable that carries out one MainActivity UI or engine step chosen by an action code: fading
 * out and hiding the loading view, hiding or resetting the start view, hiding the version sheet,
 * launching a background structure computation for the visible map, destroying the native engine
 * handle, finishing a card hide, or capping the start column's width. Steps can be chained, as
 * action 0 schedules action 1 as the end action of its fade. Each access to a view property of the
 * activity throws if that property was never set.
 */
package app.seedmap.ui;

import android.view.View;
import android.widget.FrameLayout;

import app.layout.ParcelJsonHelper;
import diy.nexushub.seedmap.Engine;
import diy.nexushub.seedmap.MainActivity;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class MainActivityAction implements Runnable {
    /**
     * Selects the step, 0 to 7; any other value runs the start-column width cap.
     */
    public final int action;
    public final MainActivity activity;
    public MainActivityAction(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                MainActivity activity = this.activity;
                View loading = activity.loading;
                if (loading != null) {
                    // The loading view fades over 250 ms and is hidden only once the fade ends, by
                    // a new instance with action 1, so it stays visible while animating.
                    loading.animate().alpha(0.0f).setDuration(250L).withEndAction(new MainActivityAction(activity, 1)).start();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("loading");
                    throw null;
                }

                break;
            case 1:
                View loading2 = this.activity.loading;
                if (loading2 != null) {
                    // 8 is View.GONE, so the view also stops taking space in the layout.
                    loading2.setVisibility(8);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("loading");
                    throw null;
                }
                break;
            // Hides the start view and puts its scale back to 1 on both axes, so it is not left
            // scaled the next time it is shown.
            case 2:
                MainActivity activity1 = this.activity;
                View start = activity1.start;
                if (start == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("start");
                    throw null;
                }
                start.setVisibility(8);
                View start2 = activity1.start;
                if (start2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("start");
                    throw null;
                }
                start2.setScaleX(1.0f);
                View start3 = activity1.start;
                if (start3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("start");
                    throw null;
                }
                start3.setScaleY(1.0f);
                break;
            case 3:
                View start4 = this.activity.start;
                if (start4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("start");
                    throw null;
                }
                start4.setVisibility(8);
                break;
            case 4:
                MainActivity activity2 = this.activity;
                View list = activity2.versionSheetLayer;
                if (list != null) {
                    list.setVisibility(8);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("versionSheetLayer");
                    throw null;
                }
                break;
            case 5:
                MainActivity activity3 = this.activity;
                // The auto-refresh flag is cleared first, so it is reset even when no seed state
                // is loaded or the map has no width and nothing is computed.
                activity3.autoRefresh = false;
                BiomeColours params = activity3.seedState;
                if (params != null) {
                    View view = activity3.map;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("map");
                        throw null;
                    }
                    // A zero width means the map has not been laid out yet, so no bounds are taken
                    // and no task is started.
                    if (view.getWidth() != 0) {
                        MapView mapView = activity3.map;
                        if (mapView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("map");
                            throw null;
                        }
                        // The bounds from visibleBounds with argument 0.6 are passed to the task
                        // together with the current zoom.
                        double[] bounds = mapView.visibleBounds(0.6d);
                        MapView mapView2 = activity3.map;
                        if (mapView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("map");
                            throw null;
                        }
                        double zoom = mapView2.zoom;
                        ArrayList filtered = PoiRegistry.forVersion(params.engineVersion, params.dimension, params.bedrock);
                        ArrayList conditions = new ArrayList();
                        // Keeps only POIs for this engine version, dimension and bedrock flag that
                        // are discovered, have a non-negative id other than 25, are not extra
                        // POIs, and have maxBpd at least the zoom; at zoom 4 a POI with maxBpd 2
                        // is dropped.
                        for (Object o5 : filtered) {
                            Poi poi = (Poi) o5;
                            if (activity3.discoveredPois.contains(poi.id) && poi.id >= 0 && poi.id != 25 && zoom <= poi.maxBpd && !MainActivity.isExtraPoi(poi.id)) {
                                conditions.add(o5);
                            }
                        }
                        // Slime data is requested only when the database enables it, the dimension
                        // is 0 and the zoom is 2 or less.
                        boolean z = activity3.getDatabase().isSlimeEnabled() && params.dimension == 0 && zoom <= 2.0;
                        int[] sz = activity3.sizes;
                        // Id 25, kept out of the POI list above, is signalled through this flag
                        // instead, and only for dimension 0.
                        boolean z2 = activity3.discoveredPois.contains(25) && params.dimension == 0;
                        int[] array = activity3.chunkSelection;
                        int[] chunk = null;
                        // Without a chunk selection, Bedrock seeds fall back to chunk {0, 0} and
                        // others have none; a chunk is passed only when -3 is discovered and the
                        // map shows the overworld.
                        if (array == null) {
                            if (params.bedrock) {
                                array = new int[]{0, 0};
                            } else {
                                array = null;
                            }
                        }
                        if (array != null && activity3.discoveredPois.contains(-3) && params.dimension == 0) {
                            chunk = array;
                        }
                        // Incrementing the token before passing it gives each submitted task a
                        // value higher than any earlier one.
                        activity3.loadToken++;
                        activity3.executor.execute(new StructureComputeTask(activity3, params, bounds, zoom, conditions, activity3.loadToken, z2, sz, chunk, z));
                    }
                }
                break;
            case 6:
                MainActivity activity4 = this.activity;
                // The engine is destroyed only for a non-zero handle and the handle is then
                // zeroed, so running this step twice never destroys the same handle twice.
                long h = activity4.engineHandle;
                if (h != 0) {
                    Engine.destroy(h);
                }
                activity4.engineHandle = 0L;
                break;
            case 7:
                MainActivity activity5 = this.activity;
                // Acts only while a hide is pending: it hides the card layer and the card and
                // clears the flag; if the flag was already cleared, the views are left as they
                // are.
                if (activity5.cardHiding) {
                    View sheet = activity5.cardLayer;
                    if (sheet == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("cardLayer");
                        throw null;
                    }
                    sheet.setVisibility(8);
                    View card = activity5.card;
                    if (card == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("card");
                        throw null;
                    }
                    card.setVisibility(8);
                    activity5.cardHiding = false;
                }
                break;
            default:
                MainActivity activity6 = this.activity;
                // The column is capped at 480 dp only when it is wider, by giving it FrameLayout
                // params with wrap-content height and gravity 17, which is CENTER; a narrower
                // column keeps its layout.
                int s = ParcelJsonHelper.dpToPx(activity6, 480);
                View row = activity6.startCol;
                if (row == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("startCol");
                    throw null;
                }
                if (row.getWidth() > s) {
                    View group = activity6.startCol;
                    if (group != null) {
                        group.setLayoutParams(new FrameLayout.LayoutParams(s, -2, 17));
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("startCol");
                        throw null;
                    }
                }
        }
    }
}
