/*
 * An immutable value of four ints, poi, x, z and icon, with equals, hashCode and toString built
 * from all four, so equal marks collapse in hashed sets.
 */
package app.seedmap.ui;

/**
 * Value type: equals compares all four ints, and a null or other type is not equal.
 */
public final class Mark {
    public final int poi;
    public final int x;
    public final int z;
    public final int icon;
    public Mark(int poi, int x, int z, int icon) {
        this.poi = poi;
        this.x = x;
        this.z = z;
        this.icon = icon;
    }

    @Override
    public final boolean equals(Object other) {
        // No same-instance shortcut is taken; the four fields are compared in order and the first
        // mismatch returns false.
        if (other instanceof Mark) {
            Mark mark = (Mark) other;
            if (poi != mark.poi) return false;
            if (x != mark.x) return false;
            if (z != mark.z) return false;
            if (icon != mark.icon) return false;
        } else {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode(n) is n, so Mark(1, 2, 3, 4) hashes to ((1·31 + 2)·31 + 3)·31 + 4 =
        // 31810.
        int h = Integer.hashCode(poi) * 31;
        h = (h + Integer.hashCode(x)) * 31;
        h = (h + Integer.hashCode(z)) * 31;
        return (h + Integer.hashCode(icon));
    }

    @Override
    public final String toString() {
        // Mark(1, 2, 3, 4) prints as Mark(poi=1, x=2, z=3, icon=4).
        StringBuilder hashMap = new StringBuilder();
        hashMap.append("Mark(poi=");
        hashMap.append(poi);
        hashMap.append(", x=");
        hashMap.append(x);
        hashMap.append(", z=");
        hashMap.append(z);
        hashMap.append(", icon=");
        hashMap.append(icon);
        hashMap.append(")");
        return hashMap.toString();
    }
}
