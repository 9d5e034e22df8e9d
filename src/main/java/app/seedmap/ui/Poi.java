/*
 * Immutable value describing one map POI category: resource ids for its names and icon, a colour,
 * and filtering data such as dimension, minimum version, engine and variant numbers, and a bedrock
 * flag. A bit mask passed to the constructor decides which fields keep their arguments. Names are
 * resolved through ParcelJsonHelper.sharedContext on demand, and equals, hashCode and toString
 * cover every field.
 */
package app.seedmap.ui;

import app.layout.ParcelJsonHelper;

import java.util.Objects;

public final class Poi {
    public final int id;
    public final int nameRes;
    public final int singleRes;
    public final int colour;
    public final int icon;
    public final boolean defaultOn;
    public final double maxBpd;
    public final String since;
    public final int dim;
    public final int engine;
    public final int variant;
    public final boolean bedrockOnly;

    /** Bits set in {@code defaults} make the matching fields take their default values. */
    public Poi(int id, int nameRes, int singleRes, int colour, int icon, String since, int dim,
               int engine, int variant, int defaults) {
        this.id = id;
        this.nameRes = nameRes;
        this.singleRes = singleRes;
        this.colour = colour;
        this.icon = icon;
        // Each bit picks a fixed value or keeps the argument. For example, 8128 (0x1FC0) gives
        // defaultOn true, maxBpd 16.0, since null, dim 0, engine equal to id, variant -1 and
        // bedrockOnly false, while 3936 (0xF60) lacks 0x80 and 0x1000, so maxBpd is 3.0 and
        // bedrockOnly is true.
        this.defaultOn = (defaults & 0x20) == 0;
        this.maxBpd = (defaults & 0x80) != 0 ? 16.0 : 3.0;
        this.since = (defaults & 0x100) != 0 ? null : since;
        this.dim = (defaults & 0x200) != 0 ? 0 : dim;
        this.engine = (defaults & 0x400) != 0 ? id : engine;
        this.variant = (defaults & 0x800) != 0 ? -1 : variant;
        // As with defaultOn, a set bit here yields false, so bedrockOnly is true only when 0x1000
        // is clear.
        this.bedrockOnly = (defaults & 0x1000) == 0;
    }

    public final String getName() {
        // The string is resolved on every call through ParcelJsonHelper.sharedContext, which must
        // be non-null by then.
        return ParcelJsonHelper.sharedContext.getString(nameRes);
    }

    public final String getSingleName() {
        return ParcelJsonHelper.sharedContext.getString(singleRes);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Poi)) {
            return false;
        }
        Poi other = (Poi) o;
        // maxBpd is compared with Double.compare, so values such as 16.0 and 3.0 are told apart
        // exactly, and since may be null on either side.
        return id == other.id && nameRes == other.nameRes && singleRes == other.singleRes
                && colour == other.colour && icon == other.icon && defaultOn == other.defaultOn
                && Double.compare(maxBpd, other.maxBpd) == 0 && Objects.equals(since, other.since)
                && dim == other.dim && engine == other.engine && variant == other.variant
                && bedrockOnly == other.bedrockOnly;
    }

    @Override
    public final int hashCode() {
        // Combines the same fields as equals using the multiply-by-31 scheme; the constant false
        // term shifts every result equally, so equal objects still hash alike.
        int result = Integer.hashCode(id);
        result = result * 31 + Integer.hashCode(nameRes);
        result = result * 31 + Integer.hashCode(singleRes);
        result = result * 31 + Integer.hashCode(colour);
        result = result * 31 + Integer.hashCode(icon);
        result = result * 31 + Boolean.hashCode(defaultOn);
        // javaOnly is always false
        result = result * 31 + Boolean.hashCode(false);
        result = result * 31 + Double.hashCode(maxBpd);
        result = result * 31 + (since != null ? since.hashCode() : 0);
        result = result * 31 + Integer.hashCode(dim);
        result = result * 31 + Integer.hashCode(engine);
        result = result * 31 + Integer.hashCode(variant);
        result = result * 31 + Boolean.hashCode(bedrockOnly);
        return result;
    }

    @Override
    public final String toString() {
        return new StringBuilder("Poi(id=").append(id).append(", nameRes=").append(nameRes)
                .append(", singleRes=").append(singleRes).append(", colour=").append(colour)
                .append(", icon=").append(icon).append(", defaultOn=").append(defaultOn)
                .append(", javaOnly=false, maxBpd=").append(maxBpd).append(", since=").append(since)
                .append(", dim=").append(dim).append(", engine=").append(engine)
                .append(", variant=").append(variant).append(", bedrockOnly=").append(bedrockOnly)
                .append(")").toString();
    }
}
