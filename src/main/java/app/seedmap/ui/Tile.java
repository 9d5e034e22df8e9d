/*
 * A mutable cache entry for one tile, keyed by a TileKey: the rendered bitmap, block-id and height
 * grids over the same area, and stamps for last use and load time. Each field except key is
 * volatile on its own, so a new value is seen by other threads, but the bitmap and the grids are
 * replaced separately, not as one unit.
 */
package app.seedmap.ui;

import android.graphics.Bitmap;

/// Cached render state for one map tile.
public final class Tile {
    public final TileKey key;
    public volatile Bitmap bitmap;
    /**
     * 130x130 is the 128x128 tile plus a one-block border on each side.
     */
    public volatile int[] blockIds;     // 130x130 block-id grid
    public volatile float[] heights;    // 130x130 height grid over the same area
    public volatile long lastUsedFrame;

    public volatile long loadedAt;

    /**
     * -1 never equals a highlight version, which starts at 0 and only increases.
     */
    public volatile int generation = -1;

    public Tile(TileKey key) { this.key = key; }
}
