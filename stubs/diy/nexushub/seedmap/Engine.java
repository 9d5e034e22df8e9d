package diy.nexushub.seedmap;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native world-generation engine, which is not available. Every value here is a
 * plain deterministic function of the seed, the edition flag, the dimension and the coordinates,
 * built from a seeded hash (smooth value noise for heights, jittered cells for biome regions).
 * It does no real world generation and matches no game: it only lets the app's code run and
 * draw a map that looks like regions.
 *
 * Dimensions: 0 overworld, -1 nether, 1 end. Handles are opaque longs from create; 0 and unknown
 * handles fail plainly (negative status, null or empty arrays) without throwing.
 */
public final class Engine {
    private Engine() {
    }

    /** What a handle stands for. */
    private static final class State {
        final long seed;
        final int dimension;
        final int version;
        volatile boolean bedrockEnd;

        State(long seed, int dimension, int version) {
            this.seed = seed;
            this.dimension = dimension;
            this.version = version;
        }
    }

    private static final ConcurrentHashMap<Long, State> HANDLES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    // ---- biome table -------------------------------------------------------------------------

    /** Biome names by id; null = no biome at that id. Names carry the keywords the app matches. */
    private static final String[] NAMES = new String[256];
    /** Biome colours by id, 0xRRGGBB without alpha. */
    private static final int[] COLOURS = new int[256];
    /** Dimension of each biome id (meaningful only where NAMES is set). */
    private static final int[] DIMS = new int[256];

    private static final int OCEAN = 0, PLAINS = 1, DESERT = 2, FOREST = 3, TAIGA = 4, SWAMP = 5,
            RIVER = 6, DEEP_OCEAN = 7, SNOWY_PLAINS = 8, BEACH = 9, JUNGLE = 10, SAVANNA = 11,
            BADLANDS = 12, MUSHROOM_FIELDS = 13, CHERRY_GROVE = 14;
    private static final int NETHER_WASTES = 20, CRIMSON_FOREST = 21, WARPED_FOREST = 22,
            SOUL_SAND_VALLEY = 23, BASALT_DELTAS = 24;
    private static final int THE_END = 30, END_HIGHLANDS = 31, END_MIDLANDS = 32, END_BARRENS = 33,
            SMALL_END_ISLANDS = 34;

    /** cherry_grove is offered only from this engine version on. */
    private static final int CHERRY_SINCE = version("1.20");

    /** Land biomes picked per overworld cell; repeats make a biome more common. */
    private static final int[] LAND = {PLAINS, PLAINS, FOREST, FOREST, DESERT, TAIGA, SWAMP,
            SNOWY_PLAINS, JUNGLE, SAVANNA, BADLANDS, MUSHROOM_FIELDS, CHERRY_GROVE};
    private static final int[] NETHER = {NETHER_WASTES, NETHER_WASTES, CRIMSON_FOREST,
            WARPED_FOREST, SOUL_SAND_VALLEY, BASALT_DELTAS};

    static {
        biome(OCEAN, "ocean", 0x1F4F9A, 0);
        biome(PLAINS, "plains", 0x8DB360, 0);
        biome(DESERT, "desert", 0xE3CB78, 0);
        biome(FOREST, "forest", 0x2F7A34, 0);
        biome(TAIGA, "taiga", 0x3E6B5A, 0);
        biome(SWAMP, "swamp", 0x4C6B3A, 0);
        biome(RIVER, "river", 0x3F76E4, 0);
        biome(DEEP_OCEAN, "deep_ocean", 0x12306A, 0);
        biome(SNOWY_PLAINS, "snowy_plains", 0xE6F0F5, 0);
        biome(BEACH, "beach", 0xF2E3A6, 0);
        biome(JUNGLE, "jungle", 0x3BA31F, 0);
        biome(SAVANNA, "savanna", 0xBDB25F, 0);
        biome(BADLANDS, "badlands", 0xC4672F, 0);
        biome(MUSHROOM_FIELDS, "mushroom_fields", 0xA886B8, 0);
        biome(CHERRY_GROVE, "cherry_grove", 0xF0B5D0, 0);
        biome(NETHER_WASTES, "nether_wastes", 0x8A3A2E, -1);
        biome(CRIMSON_FOREST, "crimson_forest", 0xB0223A, -1);
        biome(WARPED_FOREST, "warped_forest", 0x1F8C86, -1);
        biome(SOUL_SAND_VALLEY, "soul_sand_valley", 0x6B5646, -1);
        biome(BASALT_DELTAS, "basalt_deltas", 0x575459, -1);
        biome(THE_END, "the_end", 0xC9C48E, 1);
        biome(END_HIGHLANDS, "end_highlands", 0xB5AF74, 1);
        biome(END_MIDLANDS, "end_midlands", 0xA59F68, 1);
        biome(END_BARRENS, "end_barrens", 0x8F8A5C, 1);
        biome(SMALL_END_ISLANDS, "small_end_islands", 0x2A2540, 1);
    }

    private static void biome(int id, String name, int colour, int dim) {
        NAMES[id] = name;
        COLOURS[id] = colour;
        DIMS[id] = dim;
    }

    // ---- versions and biome metadata ---------------------------------------------------------

    /**
     * Engine version number of a label such as "1.20" or "1.21.3": major*10000 + minor*100 +
     * patch (patch capped at 99). A trailing word, as in "1.21 WD", ranks after every numbered
     * patch of that minor (patch 99). Returns -1 for null or a label that starts with no number.
     */
    public static int version(String label) {
        if (label == null) {
            return -1;
        }
        String s = label.trim();
        int[] parts = new int[3];
        int part = 0;
        int i = 0;
        boolean digits = false;
        while (i < s.length() && part < 3) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                parts[part] = Math.min(parts[part] * 10 + (c - '0'), 9999);
                digits = true;
            } else if (c == '.') {
                part++;
            } else {
                break;
            }
            i++;
        }
        if (!digits) {
            return -1;
        }
        int patch = i < s.length() && !s.substring(i).trim().isEmpty() ? 99 : Math.min(parts[2], 99);
        return parts[0] * 10000 + Math.min(parts[1], 99) * 100 + patch;
    }

    /** Name of biome id at the given engine version, or null when there is none. */
    public static String biomeName(int engineVersion, int id) {
        if (id < 0 || id >= 256 || NAMES[id] == null) {
            return null;
        }
        if (id == CHERRY_GROVE && engineVersion < CHERRY_SINCE) {
            return null;
        }
        return NAMES[id];
    }

    /** Colour of biome id as 0xRRGGBB (no alpha); 0 for an id with no biome. */
    public static int colour(int id) {
        return id >= 0 && id < 256 ? COLOURS[id] : 0;
    }

    /** True when id is an overworld biome that exists at the given engine version. */
    public static boolean overworld(int engineVersion, int id) {
        return biomeName(engineVersion, id) != null && DIMS[id] == 0;
    }

    // ---- handle lifecycle ---------------------------------------------------------------------

    /**
     * Opens an engine for one world and dimension (0 overworld, -1 nether, 1 end). Returns a
     * non-zero handle, or 0 for an unknown dimension.
     */
    public static long create(int engineVersion, int dimension, long seed) {
        if (dimension != 0 && dimension != -1 && dimension != 1) {
            return 0L;
        }
        long handle = NEXT_HANDLE.getAndIncrement();
        HANDLES.put(handle, new State(seed, dimension, engineVersion));
        return handle;
    }

    /** Switches the handle to the bedrock-edition End layout; unknown handles are ignored. */
    public static void bedrockEnd(long handle) {
        State state = HANDLES.get(handle);
        if (state != null) {
            state.bedrockEnd = true;
        }
    }

    /** Frees the handle; unknown handles are ignored. */
    public static void destroy(long handle) {
        HANDLES.remove(handle);
    }

    // ---- grids --------------------------------------------------------------------------------

    /**
     * Fills ids[row * size + col] with the biome id of cell (x0 + col, z0 + row), where a cell is
     * scale blocks wide and is sampled at block cell * scale + scale / 2. y is ignored. Returns 0,
     * or -1 for an unknown handle or bad arguments.
     */
    public static int tile(long handle, int x0, int z0, int size, int scale, int y, int[] ids) {
        State state = HANDLES.get(handle);
        if (state == null || !gridFits(size, scale, ids == null ? -1 : ids.length)) {
            return -1;
        }
        for (int row = 0; row < size; row++) {
            for (int col = 0; col < size; col++) {
                ids[row * size + col] = biome(state, sample(x0 + col, scale), sample(z0 + row, scale));
            }
        }
        return 0;
    }

    /**
     * Fills out like tile with the surface height of each cell (overworld sea level is 63; in the
     * End the same values as endHeights). Returns 0, or -1 for an unknown handle or bad arguments.
     */
    public static int heights(long handle, int x0, int z0, int size, int scale, float[] out) {
        State state = HANDLES.get(handle);
        if (state == null || !gridFits(size, scale, out == null ? -1 : out.length)) {
            return -1;
        }
        for (int row = 0; row < size; row++) {
            for (int col = 0; col < size; col++) {
                out[row * size + col] = height(state, sample(x0 + col, scale), sample(z0 + row, scale));
            }
        }
        return 0;
    }

    /**
     * Fills out like tile with End ground heights; a value below 1 means void. Returns 0, -1 for
     * an unknown handle or bad arguments, -2 for a handle that is not in the End.
     */
    public static int endHeights(long handle, int x0, int z0, int size, int scale, float[] out) {
        State state = HANDLES.get(handle);
        if (state != null && state.dimension != 1) {
            return -2;
        }
        return heights(handle, x0, z0, size, scale, out);
    }

    /** Biome id at block (x, z); y is ignored. -1 for an unknown handle. */
    public static int biomeAt(long handle, int x, int y, int z) {
        State state = HANDLES.get(handle);
        return state == null ? -1 : biome(state, x, z);
    }

    private static boolean gridFits(int size, int scale, int length) {
        return size > 0 && scale > 0 && (long) size * size <= length;
    }

    private static long sample(int cell, int scale) {
        return (long) cell * scale + scale / 2;
    }

    // ---- single spots -------------------------------------------------------------------------

    /** Y of a nether fortress-like structure at block (x, z): 48..69; -999 when not in the nether. */
    public static int javaFortressY(long handle, int x, int z) {
        State state = HANDLES.get(handle);
        if (state == null || state.dimension != -1) {
            return -999;
        }
        return 48 + (int) Math.floorMod(hash(state.seed, 18, x >> 4, z >> 4), 22L);
    }

    /** Whether chunk (chunkX, chunkZ) is a slime chunk: about one chunk in ten, by hash. */
    public static boolean slime(long seed, int chunkX, int chunkZ, boolean bedrock) {
        return Math.floorMod(hash(seed, bedrock ? 0x5B : 0x5A, chunkX, chunkZ), 10L) == 0;
    }

    /** Spawn point {x, z} near the origin in the overworld; an empty array otherwise. */
    public static int[] spawn(long handle) {
        State state = HANDLES.get(handle);
        if (state == null || state.dimension != 0) {
            return new int[0];
        }
        long h = hash(state.seed, 0x59, 0, 0);
        return new int[]{(int) Math.floorMod(h, 512L) - 256, (int) Math.floorMod(h >>> 20, 512L) - 256};
    }

    /**
     * Eight stronghold-like positions as flat (x, z) pairs, one per 45-degree sector at 1000..3000
     * blocks from the origin; overworld only, an empty array otherwise.
     */
    public static int[] strongholds(long handle) {
        State state = HANDLES.get(handle);
        if (state == null || state.dimension != 0) {
            return new int[0];
        }
        int[] out = new int[16];
        for (int k = 0; k < 8; k++) {
            long h = hash(state.seed, 0x25, k, 0);
            double angle = (k + unit(h) * 0.8) * Math.PI / 4;
            double radius = 1000 + unit(h >>> 17) * 2000;
            out[2 * k] = (int) Math.round(Math.cos(angle) * radius);
            out[2 * k + 1] = (int) Math.round(Math.sin(angle) * radius);
        }
        return out;
    }

    /**
     * Stronghold-like positions of the grid layout inside [x0, x1] x [z0, z1] as flat (x, z)
     * pairs: at most one per 4096-block cell, in about half of the cells. Overworld only, an
     * empty array otherwise.
     */
    public static int[] strongholdsB(long handle, int x0, int z0, int x1, int z1) {
        State state = HANDLES.get(handle);
        if (state == null || state.dimension != 0) {
            return new int[0];
        }
        int[] found = placed(state.seed, 0x26, 4096, 50, Math.min(x0, x1), Math.min(z0, z1),
                (long) Math.max(x0, x1) + 1, (long) Math.max(z0, z1) + 1, 0);
        int[] out = new int[found.length / 3 * 2];
        for (int i = 0, j = 0; i + 2 < found.length; i += 3, j += 2) {
            out[j] = found[i];
            out[j + 1] = found[i + 1];
        }
        return out;
    }

    // ---- structures ---------------------------------------------------------------------------

    /**
     * Per POI type: {dimension, spacing in blocks, chance in percent per spacing cell, variants}.
     * Values are arbitrary stand-in numbers; types shown at close zoom only are denser.
     */
    private static int[] structureType(int poiId) {
        switch (poiId) {
            case 14: case 15: case 16: case 17: case 47: case 48:
                return new int[]{0, 256, 30, 1};
            case 13: case 23: case 24: case 49:
                return new int[]{0, 1024, 25, 1};
            case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9: case 10: case 11:
                return new int[]{0, 640, 40, 1};
            case 45:
                return new int[]{-1, 256, 30, 1};
            case 12: case 18:
                return new int[]{-1, 432, 35, 1};
            case 19:
                return new int[]{-1, 432, 35, 4};
            case 20:
                return new int[]{1, 640, 40, 2};
            case 46:
                return new int[]{1, 512, 30, 1};
            default:
                return null;
        }
    }

    /**
     * Positions of structures of POI type poiId inside the block square [regionX * regionSize,
     * (regionX + 1) * regionSize) x [regionZ * regionSize, (regionZ + 1) * regionSize), as flat
     * (x, z, extra) triples; extra is a small variant number, 0 if none. Each type has a spacing
     * grid with at most one structure per grid cell, so the result does not depend on regionSize.
     * Ids 40..43 are type 19 with variant 1, 3, 2, 0, and id 44 is type 20 with variant 1.
     * Returns null for an unknown handle, a bad regionSize, or a type that does not occur in the
     * handle's dimension (also for ids served elsewhere: 25 by strongholds, -3 by spawn).
     */
    public static int[] structures(long handle, int poiId, int regionSize, int regionX, int regionZ) {
        State state = HANDLES.get(handle);
        if (state == null || regionSize <= 0) {
            return null;
        }
        int baseId = poiId;
        int variant = -1;
        if (poiId >= 40 && poiId <= 43) {
            baseId = 19;
            variant = new int[]{1, 3, 2, 0}[poiId - 40];
        } else if (poiId == 44) {
            baseId = 20;
            variant = 1;
        }
        int[] type = structureType(baseId);
        if (type == null || type[0] != state.dimension) {
            return null;
        }
        long minX = (long) regionX * regionSize;
        long minZ = (long) regionZ * regionSize;
        int[] found = placed(state.seed, baseId, type[1], type[2], minX, minZ, minX + regionSize,
                minZ + regionSize, type[3]);
        if (variant < 0) {
            return found;
        }
        int count = 0;
        int[] kept = new int[found.length];
        for (int i = 0; i + 2 < found.length; i += 3) {
            if (found[i + 2] == variant) {
                System.arraycopy(found, i, kept, count, 3);
                count += 3;
            }
        }
        int[] out = new int[count];
        System.arraycopy(kept, 0, out, 0, count);
        return out;
    }

    /**
     * Hash placement on a grid of spacing-block cells: each cell holds one point with the given
     * chance, somewhere in its inner area. Returns (x, z, extra) triples of the points inside
     * [minX, maxX) x [minZ, maxZ), extra in 0..variants-1.
     */
    private static int[] placed(long seed, long salt, int spacing, int chance, long minX, long minZ,
                                long maxX, long maxZ, int variants) {
        long cx0 = Math.floorDiv(minX, spacing), cx1 = Math.floorDiv(maxX - 1, spacing);
        long cz0 = Math.floorDiv(minZ, spacing), cz1 = Math.floorDiv(maxZ - 1, spacing);
        int[] out = new int[(int) Math.min(3L * (cx1 - cx0 + 1) * (cz1 - cz0 + 1), 3 << 16)];
        int count = 0;
        for (long cz = cz0; cz <= cz1; cz++) {
            for (long cx = cx0; cx <= cx1 && count + 3 <= out.length; cx++) {
                long h = hash(seed, 0x5700 + salt, cx, cz);
                if (Math.floorMod(h, 100L) >= chance) {
                    continue;
                }
                int margin = spacing / 8;
                long x = cx * spacing + margin + Math.floorMod(h >>> 8, (long) spacing - 2 * margin);
                long z = cz * spacing + margin + Math.floorMod(h >>> 28, (long) spacing - 2 * margin);
                if (x < minX || x >= maxX || z < minZ || z >= maxZ) {
                    continue;
                }
                out[count++] = (int) x;
                out[count++] = (int) z;
                out[count++] = variants > 1 ? (int) Math.floorMod(h >>> 48, (long) variants) : 0;
            }
        }
        int[] result = new int[count];
        System.arraycopy(out, 0, result, 0, count);
        return result;
    }

    // ---- the made-up world --------------------------------------------------------------------

    private static int biome(State state, long x, long z) {
        if (state.dimension == -1) {
            return cellPick(state.seed, 0x4E, x, z, 384, NETHER, Integer.MAX_VALUE);
        }
        if (state.dimension == 1) {
            float h = endHeight(state, x, z);
            if (h < 1) {
                return SMALL_END_ISLANDS;
            }
            return x * x + z * z < 1000L * 1000L ? THE_END : h >= 62 ? END_HIGHLANDS : h >= 50 ? END_MIDLANDS : END_BARRENS;
        }
        float h = overworldHeight(state.seed, x, z);
        if (h < 48) {
            return DEEP_OCEAN;
        }
        if (h < 63) {
            return OCEAN;
        }
        if (isRiver(state.seed, x, z)) {
            return RIVER;
        }
        if (h < 65) {
            return BEACH;
        }
        return cellPick(state.seed, 0x4C, x, z, 576, LAND, state.version);
    }

    private static float height(State state, long x, long z) {
        if (state.dimension == -1) {
            return (float) (40 + 40 * noise(state.seed, 0x48, x, z, 256));
        }
        if (state.dimension == 1) {
            return endHeight(state, x, z);
        }
        float h = overworldHeight(state.seed, x, z);
        return h >= 63 && isRiver(state.seed, x, z) ? 61 : h;
    }

    /** Overworld surface: three octaves of value noise, 30..110, sea level 63. */
    private static float overworldHeight(long seed, long x, long z) {
        double e = 0.55 * noise(seed, 0x41, x, z, 1024) + 0.30 * noise(seed, 0x42, x, z, 256)
                + 0.15 * noise(seed, 0x43, x, z, 64);
        return (float) (30 + 80 * e);
    }

    /** Rivers follow the 0.5 contour of a smooth noise: thin winding lines. */
    private static boolean isRiver(long seed, long x, long z) {
        return Math.abs(noise(seed, 0x52, x, z, 512) - 0.5) < 0.012;
    }

    /**
     * End: a central island (radius 300), void up to 1000 blocks, then outer islands where a
     * smooth noise is high. Void is 0. The bedrock flag changes the outer islands' salt.
     */
    private static float endHeight(State state, long x, long z) {
        double dist = Math.sqrt((double) x * x + (double) z * z);
        if (dist < 300) {
            return (float) (50 + 20 * (1 - dist / 300) + 6 * noise(state.seed, 0x45, x, z, 32));
        }
        if (dist < 1000) {
            return 0;
        }
        double n = noise(state.seed, state.bedrockEnd ? 0x47 : 0x46, x, z, 192);
        return n > 0.55 ? (float) (40 + (n - 0.55) * 120) : 0;
    }

    /**
     * Biome of the nearest jittered cell point (cells of cellSize blocks, borders made wavy by a
     * small noise offset); each cell picks from choices by hash, skipping cherry_grove below its
     * version.
     */
    private static int cellPick(long seed, long salt, long x, long z, int cellSize, int[] choices, int version) {
        long wx = x + (long) ((noise(seed, salt + 1, x, z, 64) - 0.5) * 96);
        long wz = z + (long) ((noise(seed, salt + 2, x, z, 64) - 0.5) * 96);
        long gx = Math.floorDiv(wx, cellSize), gz = Math.floorDiv(wz, cellSize);
        long best = Long.MAX_VALUE;
        long bestHash = 0;
        for (long cz = gz - 1; cz <= gz + 1; cz++) {
            for (long cx = gx - 1; cx <= gx + 1; cx++) {
                long h = hash(seed, salt, cx, cz);
                long px = cx * cellSize + Math.floorMod(h, (long) cellSize);
                long pz = cz * cellSize + Math.floorMod(h >>> 24, (long) cellSize);
                long d = (px - wx) * (px - wx) + (pz - wz) * (pz - wz);
                if (d < best) {
                    best = d;
                    bestHash = h;
                }
            }
        }
        int count = choices.length;
        if (version < CHERRY_SINCE && choices[count - 1] == CHERRY_GROVE) {
            count--;
        }
        return choices[(int) Math.floorMod(bestHash >>> 40, (long) count)];
    }

    // ---- hashing ------------------------------------------------------------------------------

    private static long mix(long v) {
        v = (v ^ (v >>> 30)) * 0xBF58476D1CE4E5B9L;
        v = (v ^ (v >>> 27)) * 0x94D049BB133111EBL;
        return v ^ (v >>> 31);
    }

    private static long hash(long seed, long salt, long x, long z) {
        return mix(seed ^ mix(salt * 0x9E3779B97F4A7C15L + mix(x * 0x632BE59BD9B4E019L + z)));
    }

    /** Uniform value in [0, 1) from the top 53 bits. */
    private static double unit(long h) {
        return (h >>> 11) * 0x1.0p-53;
    }

    /** Smooth value noise in [0, 1): lattice values every cell blocks, smoothstep-interpolated. */
    private static double noise(long seed, long salt, long x, long z, int cell) {
        long gx = Math.floorDiv(x, cell), gz = Math.floorDiv(z, cell);
        double fx = (double) (x - gx * cell) / cell, fz = (double) (z - gz * cell) / cell;
        fx = fx * fx * (3 - 2 * fx);
        fz = fz * fz * (3 - 2 * fz);
        double a = unit(hash(seed, salt, gx, gz)), b = unit(hash(seed, salt, gx + 1, gz));
        double c = unit(hash(seed, salt, gx, gz + 1)), d = unit(hash(seed, salt, gx + 1, gz + 1));
        return (a + (b - a) * fx) * (1 - fz) + (c + (d - c) * fx) * fz;
    }
}
