/*
 * Checks two map rules. PoiRegistry.forVersion offers point-of-interest ids that depend on
 * version, dimension and edition. CandidateComparator orders tiles. The ids are checked as bare
 * numbers; what each stands for lives in PoiRegistry.
 */
package app.seedmap.ui;

import diy.nexushub.seedmap.Engine;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MapRulesTest {
    /**
     * Reduces the registry's Poi objects to their ids so contains checks can be written with plain
     * numbers.
     */
    private static List<Integer> ids(List<Poi> pois) {
        List<Integer> ids = new ArrayList<>();
        for (Poi poi : pois) ids.add(poi.id);
        return ids;
    }

    @Test
    public void poiTypesFollowTheDimensionEditionAndVersion() {
        List<Integer> java120 = ids(PoiRegistry.forVersion(Engine.version("1.20"), 0, false));
        assertTrue(java120.contains(23));
        assertFalse(java120.contains(24));
        assertFalse(java120.contains(47));
        assertFalse(java120.contains(-2));
        assertFalse(java120.contains(18));
        List<Integer> bedrock = ids(PoiRegistry.forVersion(Engine.version("1.21 WD"), 0, true));
        assertTrue(bedrock.containsAll(Arrays.asList(24, 47, 48)));
        // Dimension -1 with the same version as the bedrock list still changes the offer, adding
        // and dropping ids.
        List<Integer> nether = ids(PoiRegistry.forVersion(Engine.version("1.21 WD"), -1, false));
        assertTrue(nether.containsAll(Arrays.asList(18, 12, 40)));
        assertFalse(nether.contains(11));
        assertFalse(nether.contains(45));
    }

    @Test
    public void placeholderTilesDrawCoarseFirstAndTheLeastUsedAreEvictedFirst() {
        Tile fine = new Tile(new TileKey(1, 0, 0));
        Tile coarse = new Tile(new TileKey(16, 0, 0));
        Tile middle = new Tile(new TileKey(4, 0, 0));
        fine.lastUsedFrame = 1;
        coarse.lastUsedFrame = 9;
        middle.lastUsedFrame = 5;
        List<Tile> tiles = new ArrayList<>(Arrays.asList(fine, coarse, middle));
        // The tiles are built so that scale (the TileKey's first argument 16, 4, 1) and
        // lastUsedFrame (9, 5, 1) fall together. The comparator's argument flips the result: with
        // 6 it yields coarse, middle, fine, and with 7 the reverse.
        tiles.sort(new CandidateComparator(6));
        assertEquals(Arrays.asList(coarse, middle, fine), tiles);
        tiles.sort(new CandidateComparator(7));
        assertEquals(Arrays.asList(fine, middle, coarse), tiles);
    }
}
