/*
 * An immutable identifier of one map tile by scale, tx and tz, with value-based equality so it can
 * serve as a hash key; Tile holds one as its key.
 */
package app.seedmap.ui;

/**
 * Value key: equal when scale, tx and tz all match, and usable in hashed collections.
 */
public final class TileKey {
    public final int scale;
    public final int tx;
    public final int tz;

    public TileKey(int scale, int tx, int tz) {
        this.scale = scale;
        this.tx = tx;
        this.tz = tz;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TileKey)) {
            return false;
        }
        TileKey scanRequest = (TileKey) obj;
        if (this.scale != scanRequest.scale || this.tx != scanRequest.tx || this.tz != scanRequest.tz) {
            return false;
        }
        return true;
    }

    /**
     * Negative coordinates work the same way: (0, -1, 0) gives -31.
     */
    @Override
    public final int hashCode() {
        // Computes (scale*31 + tx)*31 + tz. For example, (1, 2, 3) gives (31 + 2)*31 + 3 = 1026.
        return Integer.hashCode(this.tz) + ((Integer.hashCode(this.tx) + (Integer.hashCode(this.scale) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // Prints under the label Key rather than TileKey, for example Key(scale=1, tx=2, tz=3).
        return "Key(scale=" + this.scale + ", tx=" + this.tx + ", tz=" + this.tz + ")";
    }
}
