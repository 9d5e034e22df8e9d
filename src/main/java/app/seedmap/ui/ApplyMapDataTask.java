/*
 * Applies precomputed marks and slime-chunk data to the activity's map, but only if the seed state
 * it was built for is still the activity's current one. As a Runnable it runs on whatever thread
 * the caller uses. Every field is fixed at construction and read once, in run.
 */
package app.seedmap.ui;

import diy.nexushub.seedmap.MainActivity;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ApplyMapDataTask implements Runnable {
    public final MainActivity activity;
    public final BiomeColours world;
    public final ArrayList marks;
    public final int[] slimeChunks;
    public final boolean showSlime;

    public ApplyMapDataTask(MainActivity mainActivity, BiomeColours biomeColours, ArrayList arrayList, int[] iArr, boolean z) {
        this.activity = mainActivity;
        this.world = biomeColours;
        this.marks = arrayList;
        this.slimeChunks = iArr;
        this.showSlime = z;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        // This is a reference comparison: a task built for an older seed state is dropped without
        // touching the map, so stale results never overwrite newer ones.
        if (mainActivity.seedState != this.world) {
            return;
        }
        MapView mapView = mainActivity.map;
        if (mapView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("map");
            throw null;
        }
        ArrayList arrayList = this.marks;
        mapView.setMarks(arrayList);
        int[] iArr = this.slimeChunks;
        boolean z = this.showSlime;
        // When slime data is present, the array is installed and visibility is set from showSlime.
        // Without slime data, only a false showSlime switches slime display off, and true leaves
        // the map's current setting as it is.
        if (iArr != null) {
            MapView mapView2 = mainActivity.map;
            if (mapView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("map");
                throw null;
            }
            mapView2.setSlimeChunks(iArr);
            MapView mapView3 = mainActivity.map;
            if (mapView3 != null) {
                mapView3.setShowSlime(z);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("map");
                throw null;
            }
        }
        if (z) {
            return;
        }
        MapView mapView4 = mainActivity.map;
        if (mapView4 != null) {
            mapView4.setShowSlime(false);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("map");
            throw null;
        }
    }
}
