/*
 * Finds points of one type near an origin and posts up to maxResults of them, sorted by their
 * fourth value, to the activity handler inside an ApplyResultRunnable. Type 25 builds candidates
 * straight from offset pairs. Other types scan tiles in square rings around the origin tile and
 * cache each tile's coordinates in chunkData under "id|x|z". The scan stops without posting once
 * the activity's seedState or activeRequests no longer match the values captured at start.
 */
package app.seedmap.ui;

import android.os.SystemClock;

import diy.nexushub.seedmap.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

// Background search for candidates around an origin; results are posted to the activity's handler
public final class SearchRunnable implements Runnable {
    // Parent MainActivity
    public final MainActivity activity;
    // QueryParams
    public final BiomeColours field;
    // Search generation captured when the search started
    public final int generation;
    // Point type to search for
    public final Poi mapPoint;
    // Origin X
    public final int originX;
    // Origin Z
    public final int originZ;
    // Max results
    public final int maxResults;
    // Coordinate pairs used for point type 25
    public final int[] offsets;
    /**
     * Handed to addCandidate with each coordinate, together with a fresh HashSet for this run.
     */
    public final Set excluded;
    /**
     * Only passed on to ApplyResultRunnable.
     */
    public final boolean ignoreFilter;
    // Request token for result dispatch
    public final int token;

    public SearchRunnable(MainActivity activity, BiomeColours field, int generation, Poi markerPointType, int originX, int originZ, int maxResults, int[] offsets, Set excluded, boolean ignoreFilter, int token) {
        this.activity = activity;
        this.field = field;
        this.generation = generation;
        this.mapPoint = markerPointType;
        this.originX = originX;
        this.originZ = originZ;
        this.maxResults = maxResults;
        this.offsets = offsets;
        this.excluded = excluded;
        this.ignoreFilter = ignoreFilter;
        this.token = token;
    }

    // Scans tiles in growing rings around the origin, keeps candidates sorted by their fourth value, then posts results
    @Override
    public void run() {
        MainActivity mainActivity = this.activity;
        BiomeColours queryParams = this.field;
        int generation = this.generation;
        Poi point = this.mapPoint;
        int originX = this.originX;
        int originZ = this.originZ;
        int maxResults = this.maxResults;
        int[] offsets = this.offsets;
        Set set = this.excluded;
        boolean ignoreFilter = this.ignoreFilter;
        int token = this.token;
        // A request that is already stale at start does nothing and posts nothing.
        if (mainActivity.seedState == queryParams && mainActivity.activeRequests == generation) {
            ArrayList arrayList3 = new ArrayList<>();
            HashSet hashSet = new HashSet<>();
            List results;
            if (point.id == 25) {
                // Pairs are read as (x, z). With an odd length such as 5, pairs (0,1) and (2,3)
                // are used and the last value is ignored.
                for (int i = 0; i + 1 < offsets.length; i += 2) {
                    MainActivity.addCandidate(hashSet, set, point, arrayList3, originX, originZ, offsets[i], offsets[i + 1], 0);
                }
                // take returns fewer items when there are fewer than maxResults candidates.
                results = CollectionsKt.take(CollectionsKt.sortedWith(arrayList3, new CandidateComparator(3)), maxResults);
            } else {
                // chunkData holds results for a single set of query params, so it is emptied when
                // they change.
                if (mainActivity.chunkState != queryParams) {
                    mainActivity.chunkData.clear();
                    mainActivity.chunkState = queryParams;
                }
                // The prepared pointer is reused for every findStructures call in this scan.
                long preparedPtr = mainActivity.prepareEngine(queryParams);
                int tileResolution = MainActivity.regionSize(point);
                // Scan limit: 100000 in the overworld, 30000 elsewhere. floorDiv keeps negative origins
                // in the correct tile; -1 with tile size 16 gives tile -1, not 0.
                int maxRadius = queryParams.dimension == 0 ? 100000 : 30000;
                int centerTileX = Math.floorDiv(originX, tileResolution);
                int centerTileZ = Math.floorDiv(originZ, tileResolution);
                // Start time for the 15-second limit checked after each ring.
                long startMs = SystemClock.uptimeMillis();
                int radius = 0;
                search:
                while (true) {
                    int x = centerTileX - radius;
                    int xMax = centerTileX + radius;
                    if (x <= xMax) {
                        int tileX = x;
                        while (true) {
                            // edge columns cover the whole ring side, inner columns only its top and bottom
                            int zStep;
                            // Radius 0 is a single tile (step max(0,1) = 1). At radius 2, inner
                            // columns step by 4 from centre-2, visiting only centre-2 and
                            // centre+2.
                            if (tileX != x && tileX != xMax) {
                                zStep = Math.max(radius * 2, 1);
                            } else {
                                zStep = 1;
                            }
                            for (int tileZ = centerTileZ - radius; tileZ <= centerTileZ + radius; tileZ += zStep) {
                                // Checked per tile, so a newer request stops this scan promptly;
                                // results stays null and nothing is posted.
                                if (mainActivity.activeRequests != generation || mainActivity.seedState != queryParams) {
                                    results = null;
                                    break search;
                                }
                                String str3 = point.id + "|" + tileX + "|" + tileZ;
                                int[] cachedCoords = (int[]) mainActivity.chunkData.get(str3);
                                // A null result is not cached, so that tile is queried again on a
                                // later search.
                                if (cachedCoords == null) {
                                    cachedCoords = mainActivity.findStructures(queryParams, preparedPtr, point, tileResolution, tileX, tileZ);
                                    if (cachedCoords != null) {
                                        mainActivity.chunkData.put(str3, cachedCoords);
                                    } else {
                                        cachedCoords = null;
                                    }
                                }
                                if (cachedCoords != null) {
                                    // Coordinates come in triples; an incomplete trailing triple
                                    // is ignored.
                                    for (int c = 0; c + 2 < cachedCoords.length; c += 3) {
                                        MainActivity.addCandidate(hashSet, set, point, arrayList3, originX, originZ, cachedCoords[c], cachedCoords[c + 1], cachedCoords[c + 2]);
                                    }
                                }
                            }
                            if (tileX == xMax) {
                                break;
                            }
                            tileX++;
                        }
                    }
                    // Sorted after every ring so the maxResults-th entry can be checked against
                    // the reach.
                    if (arrayList3.size() > 1) {
                        CollectionsKt.sortWith(arrayList3, new CandidateComparator(2));
                    }
                    // long keeps radius times tile size from overflowing int.
                    long reach = (long) radius * tileResolution;
                    // Stops when at least maxResults candidates exist and the last kept one has a
                    // value within reach, or when reach passes the limit, or after 15 s. With a
                    // tile size of 512 at radius 3, the reach is 1536; a 10th value of 1200 with
                    // maxResults 10 stops the scan.
                    if (arrayList3.size() >= maxResults && ((int[]) arrayList3.get(maxResults - 1))[3] <= reach
                            || (reach > maxRadius || SystemClock.uptimeMillis() - startMs > 15000L)) {
                        results = CollectionsKt.take(arrayList3, maxResults);
                        break;
                    }
                    radius++;
                }
            }
            if (results != null) {
                // The token and ignoreFilter travel with the results for the handler thread.
                mainActivity.handler.post(new ApplyResultRunnable(mainActivity, generation, queryParams, point, results, ignoreFilter, token));
            }
        }
    }
}
