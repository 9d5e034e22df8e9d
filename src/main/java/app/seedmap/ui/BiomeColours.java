/*
 * Holds per-biome display data for one seed, edition, game version and dimension. The
 * version-based constructor fills three 256-slot arrays indexed by biome id with the engine's
 * name, the engine's colour and a water flag. It also fills a flat map colour picked from keywords
 * in the name; ids the engine does not name keep the defaults. Further derived data is built by an
 * AsyncJob only when the lazy value is first read. The other constructor copies ready-made values
 * from a ConfigBuilder.
 */
package app.seedmap.ui;

import diy.nexushub.seedmap.Engine;

import java.util.Collections;
import java.util.regex.Pattern;

import kotlin.LazyKt;
import app.config.ConfigBuilder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class BiomeColours {
    public long seed;
    public final boolean bedrock;
    public final Object version;
    public final int dimension;
    public final int engineVersion;
    public final Object names;
    public final Cloneable colours;
    public final Object mapColours;
    public final Cloneable oceanFlags;
    public final Object derived;

    public BiomeColours(ConfigBuilder configBuilder) {
        this.seed = 0L;
        this.version = configBuilder.version;
        // Here names, map colours and derived are wrapped Sets, where the other constructor stores
        // arrays and a Lazy, which is why these fields are typed Object or Cloneable.
        this.names = Collections.unmodifiableSet(configBuilder.names);
        this.colours = configBuilder.colours;
        Collections.unmodifiableMap(configBuilder.extras);
        this.dimension = configBuilder.dimension;
        this.mapColours = Collections.unmodifiableSet(configBuilder.mapColours);
        this.oceanFlags = configBuilder.oceanFlags;
        this.derived = Collections.unmodifiableSet(configBuilder.derived);
        this.bedrock = configBuilder.bedrock;
        this.engineVersion = configBuilder.engineVersion;
    }

    public BiomeColours(long seed, boolean bedrock, GameVersion version, int dimension) {
        Intrinsics.checkNotNullParameter(version, "version");
        this.seed = seed;
        this.bedrock = bedrock;
        this.version = version;
        this.dimension = dimension;
        this.engineVersion = Engine.version(version.engine);
        this.names = new String[256];
        int[] baseColours = new int[256];
        for (int i3 = 0; i3 < 256; i3++) {
            baseColours[i3] = 2371641;
        }
        this.colours = baseColours;
        int[] flatColours = new int[256];
        for (int i2 = 0; i2 < 256; i2++) {
            flatColours[i2] = 8099682;
        }
        this.mapColours = flatColours;
        this.oceanFlags = new boolean[256];
        for (int i = 0; i < 256; i++) {
            String lbl = Engine.biomeName(engineVersion, i);
            // A null name leaves the slot with its default colours and a false water flag.
            if (lbl != null) {
                ((String[]) this.names)[i] = lbl;
                ((int[]) this.colours)[i] = Engine.colour(i);
                boolean deep = StringsKt.contains(lbl, "deep", false);
                boolean[] ocean = (boolean[]) this.oceanFlags;
                Pattern waterPattern = Pattern.compile("ocean|river");
                ocean[i] = waterPattern.matcher(lbl).find();
                int[] flat = (int[]) this.mapColours;
                boolean isOcn = ((boolean[]) this.oceanFlags)[i];
                // flat map colour chosen from keywords in the biome name
                int colour;
                // The first matching branch wins, so "snowy_taiga" gets the snow colour rather
                // than the forest one, and "frozen_river" gets a water colour because the water
                // test comes first; "deep_ocean" uses rgb(42, 77, 111).
                if (isOcn) {
                    colour = rgb(42, deep ? 77 : 101, deep ? 111 : 137);
                } else if (Pattern.compile("snow|frozen|ice|grove").matcher(lbl).find()) {
                    colour = rgb(204, 216, 216);
                } else if (Pattern.compile("desert|beach").matcher(lbl).find()) {
                    colour = rgb(207, 190, 137);
                } else if (StringsKt.contains(lbl, "badlands", false)) {
                    colour = rgb(180, 115, 78);
                } else if (StringsKt.contains(lbl, "mushroom", false)) {
                    colour = rgb(147, 125, 146);
                } else if (StringsKt.contains(lbl, "cherry", false)) {
                    colour = rgb(186, 162, 167);
                } else {
                    colour = Pattern.compile("forest|taiga|jungle").matcher(lbl).find() ? rgb(69, 111, 78)
                            : StringsKt.contains(lbl, "swamp", false) ? rgb(91, 119, 88) : rgb(123, 151, 98);
                }
                flat[i] = colour;
            }
        }
        // Derived data is held in a Lazy instead of being built in the constructor.
        AsyncJob task = new AsyncJob(4, this);
        this.derived = LazyKt.lazy(task);
    }

    public static int rgb(int r, int g, int b) {
        // Each component must be 0 to 255 or its bits spill into the next; for example rgb(42,
        // 101, 137) = 2752512 + 25856 + 137 = 2778505.
        return r << 16 | g << 8 | b;
    }
}
