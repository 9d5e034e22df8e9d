/*
 * Static catalogue of every POI category the map knows, built once in the class initializer, along
 * with fixed id lists and an id set. byId scans the catalogue for a single id. forVersion filters
 * it by edition, dimension and minimum version while keeping catalogue order. iconLabel maps icon
 * resource ids to display strings through ParcelJsonHelper.sharedContext.
 */
package app.seedmap.ui;

import diy.nexushub.seedmap.Engine;

import app.layout.ParcelJsonHelper;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Catalogue of the map's POI categories and lookups over it.
 */
public abstract class PoiRegistry {
    /**
     * Fixed-size list backed by the array built below; entries keep their declaration order, and
     * forVersion returns them in that order.
     */
    public static final List<Poi> POIS;
    public static final List EMPTY;
    public static final List<Integer> BASE_IDS;
    public static final List<Integer> VARIANT_IDS;
    public static final List<Integer> EXTRA_IDS;
    public static final Set<Integer> MARKED_IDS;

    static {
        // The last argument is the flag mask that Poi's constructor decodes: entries with 8128 or
        // 8160 get dim 0 and a null since whatever is passed, 7904 keeps the version string, 7616,
        // 4544 and 6592 keep the given dim, and 3936 and 3392 make the entry bedrock-only. Ids 11
        // and 12 share names, colour and icon but differ in dim.
        POIS = ArraysKt.asList(new Poi[]{
                new Poi(5, 2131624286, 2131624287, -732820, 2131165474, null, 0, 0, 0, 8128),
                new Poi(25, 2131624282, 2131624283, -3687955, 2131165471, null, 0, 0, 0, 8128),
                new Poi(13, 2131624238, 2131624239, -11152673, 2131165433, "1.19.2", 0, 0, 0, 7904),
                new Poi(24, 2131624285, 2131624285, -1069962, 2131165473, "1.21.1", 0, 0, 0, 7904),
                new Poi(9, 2131624265, 2131624266, -2775939, 2131165458, null, 0, 0, 0, 8128),
                new Poi(8, 2131624269, 2131624270, -9708591, 2131165460, null, 0, 0, 0, 8160),
                new Poi(10, 2131624273, 2131624274, -1078396, 2131165465, null, 0, 0, 0, 8160),
                new Poi(11, 2131624275, 2131624276, -3170588, 2131165467, null, 0, 0, 0, 8160),
                new Poi(1, 2131624247, 2131624248, -1193077, 2131165444, null, 0, 0, 0, 8160),
                new Poi(2, 2131624263, 2131624264, -6367597, 2131165456, null, 0, 0, 0, 8160),
                new Poi(7, 2131624277, 2131624278, -2511999, 2131165468, null, 0, 0, 0, 8160),
                new Poi(6, 2131624272, 2131624272, -6171932, 2131165463, null, 0, 0, 0, 8160),
                new Poi(3, 2131624288, 2131624289, -5191805, 2131165482, null, 0, 0, 0, 8160),
                new Poi(4, 2131624261, 2131624262, -2758158, 2131165455, null, 0, 0, 0, 8160),
                new Poi(23, 2131624284, 2131624284, -2906745, 2131165472, "1.20", 0, 0, 0, 7904),
                new Poi(49, 2131624237, 2131624237, -8599297, 2131165432, "1.19.2", 0, 0, 0, 7904),
                new Poi(14, 2131624246, 2131624246, -865972, 2131165441, null, 0, 0, 0, 8032),
                new Poi(15, 2131624267, 2131624268, -4617641, 2131165459, null, 0, 0, 0, 8032),
                new Poi(17, 2131624259, 2131624260, -4882724, 2131165453, null, 0, 0, 0, 8032),
                new Poi(47, 2131624258, 2131624258, -1186090, 2131165452, null, 0, 0, 0, 3936),
                new Poi(48, 2131624251, 2131624251, -9444383, 2131165446, null, 0, 0, 0, 3936),
                new Poi(16, 2131624249, 2131624250, -1846885, 2131165445, null, 0, 0, 0, 8032),
                new Poi(18, 2131624256, 2131624257, -4173750, 2131165451, null, -1, 0, 0, 7616),
                new Poi(40, 2131624245, 2131624245, -1523648, 2131165439, null, -1, 19, 1, 4544),
                new Poi(41, 2131624243, 2131624243, -4177856, 2131165437, null, -1, 19, 3, 4544),
                new Poi(42, 2131624244, 2131624244, -5210000, 2131165438, null, -1, 19, 2, 4544),
                new Poi(43, 2131624242, 2131624242, -6645094, 2131165436, null, -1, 19, 0, 4544),
                new Poi(45, 2131624271, 2131624271, -1515320, 2131165461, null, -1, 0, 0, 3392),
                new Poi(12, 2131624275, 2131624276, -3170588, 2131165467, null, -1, 0, 0, 7616),
                new Poi(20, 2131624252, 2131624253, -1647200, 2131165448, null, 1, 0, 0, 7616),
                new Poi(44, 2131624255, 2131624255, -4617504, 2131165450, null, 1, 20, 0, 6592),
                new Poi(46, 2131624254, 2131624254, -8399928, 2131165449, null, 1, 0, 0, 7616),
                new Poi(-3, 2131624280, 2131624281, -34197, 2131165470, null, 0, 0, 0, 8128),
                new Poi(-2, 2131624279, 2131624367, -5771164, 2131165469, null, 0, 0, 0, 8160)
        });
        EMPTY = CollectionsKt.emptyList();
        BASE_IDS = ArraysKt.asList(new Integer[]{18, 19, 12, 20});
        VARIANT_IDS = ArraysKt.asList(new Integer[]{40, 41, 42, 43, 44});
        EXTRA_IDS = ArraysKt.asList(new Integer[]{45, 46, 48});
        // All nine ids are entries of POIS, and the set form gives constant-time membership
        // checks.
        MARKED_IDS = SetsKt.setOf(new Integer[]{25, 13, 9, 24, 49, 44, 48, 40, 14});
    }

    /** Returns the POI with the given id, or null if there is none. */
    public static Poi byId(int id) {
        // Linear scan that returns the first match. The ids in POIS are unique, so the first match
        // is the only one, and an id with no entry, such as 0, yields null.
        for (Poi poi : POIS) {
            if (poi.id == id) {
                return poi;
            }
        }
        return null;
    }

    /** POIs of the given dimension available at the given engine version. */
    public static ArrayList<Poi> forVersion(int version, int dim, boolean bedrock) {
        ArrayList<Poi> candidates = new ArrayList<>();
        for (Poi poi : POIS) {
            // The first pass drops bedrock-only entries unless bedrock is true and always drops id
            // -2; id -3 stays.
            if ((!bedrock && poi.bedrockOnly) || poi.id == -2) {
                continue;
            }
            candidates.add(poi);
        }
        ArrayList<Poi> result = new ArrayList<>();
        for (Poi poi : candidates) {
            // The second pass keeps only the requested dimension and skips entries whose since
            // version is above the given version; a null since never filters. For example,
            // forVersion(v, -1, false) yields 18, 40, 41, 42, 43 and 12, dropping 45 because it is
            // bedrock-only, and forVersion(v, 0, true) omits 23 whenever v is below
            // Engine.version("1.20").
            if (poi.dim == dim) {
                if (poi.since != null && version < Engine.version(poi.since)) {
                    continue;
                }
                result.add(poi);
            }
        }
        return result;
    }

    /** Label for an icon resource. */
    public static String iconLabel(int icon) {
        // Fixed icon-to-string table. No icon used by any POIS entry is listed here, so those
        // icons fall through to the default below.
        if (icon == 2131165475) {
            return ParcelJsonHelper.sharedContext.getString(2131624401);
        }
        if (icon == 2131165478) {
            return ParcelJsonHelper.sharedContext.getString(2131624403);
        }
        if (icon == 2131165479) {
            return ParcelJsonHelper.sharedContext.getString(2131624404);
        }
        if (icon == 2131165481) {
            return ParcelJsonHelper.sharedContext.getString(2131624406);
        }
        if (icon == 2131165480) {
            return ParcelJsonHelper.sharedContext.getString(2131624405);
        }
        if (icon == 2131165476) {
            return ParcelJsonHelper.sharedContext.getString(2131624402);
        }
        // The default is the same string resource as the singleRes of the POI with id 5.
        return ParcelJsonHelper.sharedContext.getString(2131624287);
    }
}
