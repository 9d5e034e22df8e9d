/*
 * Computes structure positions for the visible map area and feeds them to the activity in stages.
 * It reuses results cached in activity.chunkData and queues the missing regions, nearest the view
 * centre first. Those regions are computed one at a time through findStructures, and markers are
 * reposted through postChunkMarkers as results arrive. The task stops starting new work once the
 * activity moves to another seed state or load token, so an older task gives way to a newer one.
 */
package app.seedmap.ui;

import android.os.SystemClock;

import diy.nexushub.seedmap.MainActivity;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;

public final class StructureComputeTask implements Runnable {
    public final MainActivity activity;
    public final BiomeColours target;
    public final double[] bounds;
    public final double scale;
    public final ArrayList items;
    public final int generation;
    public final boolean force;
    public final int[] centers;
    public final int[] spawns;
    public final boolean forced;

    public StructureComputeTask(
            MainActivity activity,
            BiomeColours target,
            double[] bounds,
            double scale,
            ArrayList items,
            int generation,
            boolean force,
            int[] centers,
            int[] spawns,
            boolean forced) {
        this.activity = activity;
        this.target = target;
        this.bounds = bounds;
        this.scale = scale;
        this.items = items;
        this.generation = generation;
        this.force = force;
        this.centers = centers;
        this.spawns = spawns;
        this.forced = forced;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        BiomeColours target = this.target;
        double[] bounds = this.bounds;
        double scale = this.scale;
        ArrayList items = this.items;
        int generation = this.generation;
        boolean force = this.force;
        int[] centers = this.centers;
        int[] spawns = this.spawns;
        boolean forced = this.forced;
        // A task queued for an older seed state exits without touching the cache.
        if (activity.seedState != target) {
            return;
        }
        // chunkData belongs to one state at a time. Switching to a new target empties it, so
        // results from another seed are never mixed in.
        if (activity.chunkState != target) {
            activity.chunkData.clear();
            activity.chunkState = target;
        }
        final long handle = activity.prepareEngine(target);
        // cx and cz are the midpoints of the two coordinate pairs in bounds, e.g. {0, 0, 100, 200}
        // gives cx 50 and cz 100. The queue is sorted by distance from this point.
        double cx = (bounds[0] + bounds[2]) / 2.0, cz = (bounds[1] + bounds[3]) / 2.0;
        ArrayList queue = new ArrayList<>();
        // Chunks not yet cached are only queued at close zoom
        if (scale <= 16.0) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                Poi st = (Poi) it.next();
                ArrayList area = MainActivity.regionsInArea(bounds, st);
                Iterator it2 = area.iterator();
                while (it2.hasNext()) {
                    Pair pos = (Pair) it2.next();
                    int chunkX = ((Number) pos.getFirst()).intValue(), chunkZ = ((Number) pos.getSecond()).intValue();
                    if (!activity.chunkData.containsKey(MainActivity.chunkKey(st.id, chunkX, chunkZ))) {
                        queue.add(new Triple(st, Integer.valueOf(chunkX), Integer.valueOf(chunkZ)));
                    }
                }
            }
        }
        // DistanceComparator orders the entries from cx, cz; with fewer than two entries there is
        // nothing to sort.
        if (queue.size() > 1) {
            CollectionsKt.sortWith(queue, new DistanceComparator(activity, cx, cz));
        }
        // Markers from cached data go out at once. The last argument is true only when the queue
        // is empty, the same value the final post below passes.
        MainActivity.postChunkMarkers(scale, items, activity, force, centers, spawns, forced, target, bounds, queue.isEmpty());
        long last = SystemClock.uptimeMillis();
        Iterator it = queue.iterator();
        while (it.hasNext()) {
            Triple mark = (Triple) it.next();
            Poi st = (Poi) mark.getFirst();
            int cx2 = ((Number) mark.getSecond()).intValue(), cz2 = ((Number) mark.getThird()).intValue();
            // Checked before every computation: a new seed state or a changed loadToken ends the
            // task and leaves the later entries uncomputed.
            if (activity.seedState != target || activity.loadToken != generation) {
                return;
            }
            int[] got = activity.findStructures(target, handle, st, MainActivity.regionSize(st), cx2, cz2);
            // A null result stores nothing, so that region stays uncached and is queued again on
            // the next run.
            if (got != null) {
                activity.chunkData.put(MainActivity.chunkKey(st.id, cx2, cz2), got);
                // The cache is bounded by dropping it whole once it passes 6000 entries, not by
                // evicting single entries; later regions fill it again.
                if (activity.chunkData.size() > 6000) {
                    activity.chunkData.clear();
                }
                long now2 = SystemClock.uptimeMillis();
                // Progress posts are throttled. A result triggers a post only if more than 70 ms
                // have passed since the last one, e.g. results at 30, 80 and 120 ms after the
                // start post only at 80.
                if (now2 - last > 70) {
                    last = now2;
                    MainActivity.postChunkMarkers(scale, items, activity, force, centers, spawns, forced, target, bounds, false);
                }
            }
        }
        // The final post is made only when work was queued, since the empty case already got its
        // final post above.
        if (!queue.isEmpty()) {
            MainActivity.postChunkMarkers(scale, items, activity, force, centers, spawns, forced, target, bounds, true);
        }
    }
}
