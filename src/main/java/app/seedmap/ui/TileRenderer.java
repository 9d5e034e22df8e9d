/*
 * Turns 128 by 128 map tiles into ARGB bitmaps using block ids and height grids from native Engine
 * calls, and caches each result per TileKey in a concurrent map. Worker threads started in the
 * constructor run DispatchTask2 against this instance. renderTile fills a caller-supplied pixel
 * buffer and publishes the bitmap on the tile entry. Highlight state lives in volatile fields:
 * setHighlight replaces it and bumps a version, and each render stamps its tile with the version
 * it read.
 */
package app.seedmap.ui;

import android.graphics.Bitmap;
import android.os.SystemClock;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import diy.nexushub.seedmap.Engine;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/// Renders 128x128 map tiles into bitmaps and keeps them in a cache.
public final class TileRenderer {
    public final BiomeColours palette;
    /**
     * Maps TileKey to Tile; a new entry is added only at the end of a successful renderTile.
     */
    public final ConcurrentHashMap cache;
    public final Object lock;
    public final ArrayList queue;
    public final HashSet pending;
    public volatile boolean running;
    public volatile boolean highlightEnabled;
    public volatile Set highlight;
    /**
     * Bumped by setHighlight after the new state is written, and read first by renderTile.
     */
    public volatile int highlightVersion;
    public final Function0 loader;

    public TileRenderer(BiomeColours palette, Function0 loader) {
        this.palette = palette;
        this.loader = loader;
        this.cache = new ConcurrentHashMap();
        this.lock = new Object();
        this.queue = new ArrayList();
        this.pending = new HashSet();
        this.running = true;
        this.highlight = SetsKt.emptySet();

        int cores = Runtime.getRuntime().availableProcessors();
        // Worker count is cores minus 2, clamped to 2..6: 8 cores give 6, 4 give 2 and 16 give 6.
        int workers = Math.max(2, Math.min(6, cores - 2));
        ArrayList threads = new ArrayList(workers);

        for (int i = 0; i < workers; i++) {
            Thread thread = new Thread(new DispatchTask2(6, this), "tiles-" + i);
            thread.setDaemon(true);
            // Priority 4 is one below Thread.NORM_PRIORITY, and daemon threads do not keep the
            // process alive.
            thread.setPriority(4);
            thread.start();
            threads.add(thread);
        }

    }

    /// Decode one tile and publish its bitmap.
    public final void renderTile(long native_seed, TileKey key, int[] colbuf, int[] px) {
        // A fresh entry reaches the cache only if rendering succeeds; a cached entry reuses its
        // block ids and heights.
        Tile cached = (Tile) this.cache.get(key);
        if (cached == null) {
            cached = new Tile(key);
        }

        Tile entry = cached;

        // The version is read before the state it labels, and setHighlight bumps it last, so a
        // tile drawn during a change carries the older version.
        int version = this.highlightVersion;
        boolean enabled = this.highlightEnabled;
        Set highlight = this.highlight;

        boolean[] render_mask;
        if (highlight.isEmpty()) {
            render_mask = null;
        } else {
            // Ids outside 0..255 are ignored; an empty set leaves the mask null, which turns
            // dimming off.
            render_mask = new boolean[256];
            for (Number item : (Set<Number>) highlight) {
                int id = item.intValue();

                if (id >= 0 && id < 256) {
                    render_mask[id] = true;
                }
            }
        }

        boolean[] highlighted = render_mask;

        // The grid is 130 cells wide, with one extra cell on each side of the tile, so neighbour
        // lookups at the edges stay in bounds.
        int size = 130;
        int block_x = key.tx * 128 - 1;
        int block_z = key.tz * 128 - 1;

        int tileStatus = 0;
        int[] block_ids = entry.blockIds;
        if (block_ids == null) {
            tileStatus = Engine.tile(native_seed, block_x, block_z, size, key.scale, 63, colbuf);
            // A nonzero status abandons the render, leaving nothing cached or published.
            if (tileStatus != 0) return;
            // Copied so that later writes into the caller's colbuf cannot change the cached ids.
            block_ids = Arrays.copyOf(colbuf, colbuf.length);
            entry.blockIds = block_ids;
        }

        boolean end = palette.dimension == 1;

        /// Height grid, needed for the End and for shading; cached on the entry.
        float[] heights = entry.heights;
        boolean needHeights = (enabled || end) && heights == null;
        if (needHeights) {
            heights = new float[size * size];
            int nativeStatus = end
                    ? Engine.endHeights(native_seed, block_x, block_z, size, key.scale, heights)
                    : Engine.heights(native_seed, block_x, block_z, size, key.scale, heights);
            // On failure the heights are not cached and no bitmap is produced.
            if (nativeStatus != 0) return;
            entry.heights = heights;
        }

        if (end) {
            Intrinsics.checkNotNull(heights);
            if (!enabled) {
                /// Flat End palette: void, then the area within 400 blocks of the
                /// origin versus the rest, each with its own colour next to void.
                for (int tz = 0; tz < 128; tz++) {
                    for (int tx = 0; tx < 128; tx++) {
                        // With scale 4, key.tx 1 and tx 0, wx is 128*4+2 = 514, and 514 squared
                        // exceeds 400 squared, so this column lies outside the island area.
                        long wx = (long) (key.tx * 128 + tx) * key.scale + (key.scale / 2);
                        long wz = (long) (key.tz * 128 + tz) * key.scale + (key.scale / 2);
                        // i is the left neighbour of the centre cell, so the centre is i+1, right
                        // is i+2, above is i-size+1 and below is i+size+1; for example, tx 0 and
                        // tz 0 give i 130 and a centre at row 1, column 1.
                        int i = (tz + 1) * size + tx;
                        // A height below 1 marks void, and water here means at least one neighbour
                        // is void.
                        boolean water = heights[i + 2] < 1.0f || heights[i] < 1.0f || heights[i + size + 1] < 1.0f || heights[i - size + 1] < 1.0f;
                        boolean island = (wx * wx + wz * wz) <= (400L * 400L);
                        int color = heights[i + 1] < 1.0f
                                ? -16382422
                                : island
                                ? (water ? -8761400 : -12968594)
                                : (water ? -1184845 : -3291506);
                        px[tz * 128 + tx] = color;
                    }
                }
            } else {
                /// Relief-shaded End ground with a per-block hash jitter, darker
                /// next to void; void itself gets a fixed dark colour.
                for (int tz = 0; tz < 128; tz++) {
                    for (int tx = 0; tx < 128; tx++) {
                        int i = (tz + 1) * size + tx;
                        float r;
                        float g;
                        float b;
                        if (heights[i + 1] < 1f) {
                            r = 9.0f;
                            b = 16.0f;
                            g = 10.0f;
                        } else {
                            // Sums the right-minus-left and below-minus-above height differences
                            // per unit scale, scales by 0.035 and clamps to 0.62..1.18; a void
                            // neighbour then multiplies by 0.72.
                            float relief = RangesKt.coerceIn(((heights[i + 2] - heights[i]) / key.scale
                                    + (heights[i + size + 1] - heights[i - size + 1]) / key.scale) * 0.035f + 1, 0.62f, 1.18f);
                            if (heights[i + 2] < 1f || heights[i] < 1f
                                    || heights[i + size + 1] < 1f || heights[i - size + 1] < 1f) {
                                relief *= 0.72f;
                            }
                            // The jitter factor falls between 0.93 and 1.03 and depends only on
                            // the world cell, so it is the same on every re-render.
                            int hash = (key.tx * 128 + tx) * 73856093 ^ (key.tz * 128 + tz) * 19349663;
                            int mixed = (hash ^ hash >>> 13) * 1540483477;
                            float shade = (((mixed ^ mixed >>> 15) & 0xff) / 255.0f * 0.1f + 0.93f) * relief;
                            r = 221.0f * shade;
                            g = 222.0f * shade;
                            b = 164.0f * shade;
                            int id = block_ids[i + 1];
                            // Cells outside the highlight mask are greyed to their channel
                            // average, then tinted 0.30, 0.34 and 0.40; void cells skip this step.
                            if (highlighted != null && (id < 0 || id >= 256 || !highlighted[id])) {
                                float g2 = (r + g + b) / 3;
                                b = g2 * 0.40f;
                                r = g2 * 0.30f;
                                g = g2 * 0.34f;
                            }
                        }
                        px[tz * 128 + tx] = 0xFF000000
                                | RangesKt.coerceAtMost((int) r, 255) << 16
                                | RangesKt.coerceAtMost((int) g, 255) << 8
                                | RangesKt.coerceAtMost((int) b, 255);
                    }
                }
            }

        } else {
            /// Flat palette colours; with shading on, a hillshade from the
            /// height grid plus darkening where the height crosses a 16-block
            /// step, except for flagged ids.
            if (!enabled) {
                heights = null;
            }
            boolean shade = enabled;

            int scaleX = key.scale;
            int scaleZ = key.scale;

            for (int tz = 0; tz < 128; tz++) {
                for (int tx = 0; tx < 128; tx++) {
                    int i = (tz + 1) * size + tx;

                    int id = block_ids[i + 1];
                    // Ids outside 0..255 get a fixed fallback colour and are never shaded.
                    int color = (id >= 0 && id < 256) ? ((int[]) this.palette.colours)[id] : 2371641;
                    float r = (color >> 16 & 255), g = (color >> 8 & 255), b = (color & 255);

                    if (shade && (id >= 0 && id < 256)) {
                        // When shading is on, the base colour comes from mapColours instead of
                        // colours.
                        int biome = ((int[]) this.palette.mapColours)[id];
                        float br = (biome >> 16 & 255);
                        float bg = (biome >> 8 & 255);
                        float bb = (biome & 255);

                        float slope = (heights[i + 2] - heights[i]) / scaleX
                                + (heights[i + size + 1] - heights[i - size + 1]) / scaleZ;
                        // For example, a slope of 1 gives 1.70, which clamps to 1.45.
                        float base = RangesKt.coerceIn(slope * 0.70f + 1, 0.55f, 1.45f);

                        float bh = base;
                        if (!((boolean[]) this.palette.oceanFlags)[id]) {
                            // Heights 63 and 65 fall in bands 3 and 4, so the cell is darkened by
                            // 0.88; ids flagged in oceanFlags are skipped.
                            if ((float) Math.floor(heights[i + 1] / 16f) != (float) Math.floor(heights[i + 2] / 16f)) {
                                bh *= 0.88f;
                            }
                        }

                        g = bg * bh;
                        b = bb * bh;
                        r = br * bh;
                    }

                    if (highlighted != null && (id < 0 || id >= 256 || !highlighted[id])) {
                        float g2 = (r + g + b) / 3;
                        b = g2 * 0.40f;
                        r = g2 * 0.30f;
                        g = g2 * 0.34f;
                    }

                    // Each channel is capped at 255 before being packed as opaque ARGB.
                    px[tz * 128 + tx] = 0xFF000000
                            | RangesKt.coerceAtMost((int) r, 255) << 16
                            | RangesKt.coerceAtMost((int) g, 255) << 8
                            | RangesKt.coerceAtMost((int) b, 255);
                }
            }

        }

        Bitmap bitmap = Bitmap.createBitmap(px, 128, 128, Bitmap.Config.ARGB_8888);
        bitmap.prepareToDraw();

        // loadedAt is set only for the first bitmap, so later re-renders keep the original
        // time.
        boolean first = (entry.bitmap == null);
        entry.bitmap = bitmap;
        // The generation is the highlight version read at the start of this render.
        entry.generation = version;

        if (first) {
            entry.loadedAt = SystemClock.uptimeMillis();
        }

        this.cache.put(key, entry);
    }

    public static final int[] ZOOM_STEPS = {1, 4, 16, 64, 256};

    public final void setHighlight(boolean enabled, Set highlight) {
        // Unchanged state returns early, so the version does not advance.
        if (enabled == this.highlightEnabled && highlight.equals(this.highlight)) {
            return;
        }
        this.highlightEnabled = enabled;
        // Copying keeps later changes to the caller's set from reaching the renderer.
        this.highlight = CollectionsKt.toSet(highlight);
        this.highlightVersion++;
    }
}
