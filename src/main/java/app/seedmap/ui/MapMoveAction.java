/*
 * No-argument action that jumps to a point of interest. It switches to the map page, animates the
 * map to the given block and starts loading there with a Mark built from the entry.
 */
package app.seedmap.ui;

import diy.nexushub.seedmap.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class MapMoveAction implements Function0 {
    public final MainActivity activity;
    public final int x;
    public final int z;
    public final Poi entry;
    public final int icon;

    public MapMoveAction(
            MainActivity activity,
            int x,
            int z,
            Poi entry,
            int icon) {
        this.activity = activity;
        this.x = x;
        this.z = z;
        this.entry = entry;
        this.icon = icon;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.activity;
        int x = this.x, z = this.z;
        Poi entry = this.entry;
        int icon = this.icon;
        activity.showPage(Page.MAP);
        MapView map = activity.map;
        // showPage has already run, but map must be set by now; otherwise the Kotlin
        // uninitialized-property exception is thrown and no animation or load happens.
        if (map == null) {
            Intrinsics.throwUninitializedPropertyAccessException("map");
            throw null;
        }
        // Adding 0.5 centres on the block, e.g. x = 10 gives 10.5. Math.min keeps the zoom at 1.0
        // or below, so 3.0 becomes 1.0 while 0.5 stays 0.5.
        map.animateTo(x + 0.5, z + 0.5, Math.min(map.zoom, 1.0), 420L);
        // The Mark takes entry.id with the same x, z and icon, so startLoad gets a marker for the
        // target position.
        activity.startLoad(x, z, new Mark(entry.id, x, z, icon));
        return Unit.INSTANCE;
    }
}
