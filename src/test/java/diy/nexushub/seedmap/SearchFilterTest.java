/*
 * Opens seed 12345 before every test, then checks the map's filter and its nearest-point search,
 * both reached through the menu. Results are read from two places: the kinds of the map's marks,
 * and activity.items, which holds the rows the search panel lists. Each row is an int array: [0]
 * and [1] are block X and Z, as the row texts show, and [3] is the distance that the "blocks"
 * label shows. Filter choices are read back from the database prefs, and restart() checks that
 * they persist. The search tests buy premium first.
 */
package diy.nexushub.seedmap;

import android.view.View;

import app.seedmap.ui.BiomeColours;
import app.seedmap.ui.MapActionTask;
import app.seedmap.ui.Mark;
import app.seedmap.ui.Poi;
import app.seedmap.ui.PoiRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The map's filter (kinds and biomes) and the nearest search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class SearchFilterTest {
    private final AppDriver app = new AppDriver().start();
    /**
     * Set in openSeed(); after restart() the test reads app.app() instead, since a restart brings
     * up a new activity.
     */
    private MainActivity activity;

    @Before
    public void openSeed() {
        app.type("12345").click("Go").waitForMap();
        activity = app.app();
    }

    @After
    public void stop() {
        app.stop();
    }

    private Set<Integer> kindsOnMap() {
        Set<Integer> kinds = new HashSet<>();
        // Marks come back untyped, so each one is cast to Mark; poi is its kind id, and duplicate
        // kinds collapse in the set.
        for (Object mark : activity.map.getMarks()) kinds.add(((Mark) mark).poi);
        return kinds;
    }

    /** Searches for the nearest points of [kind], through the search panel. */
    private void search(Poi kind) {
        app.click("Menu").click("Find nearest").click(kind.getName()).settle();
    }

    @Test
    public void untickingAKindRemovesItsMarksAndTheChoiceSurvivesARestart() {
        // The kind is taken from a mark already drawn, so unticking it is sure to remove something
        // visible.
        int kind = app.drawnMark(0, true).poi;
        String name = PoiRegistry.byId(kind).getName();
        app.click("Menu").click("Filter the map").click(name).settle();
        assertFalse(kindsOnMap().contains(kind));
        // The ticked kinds are stored in the "pois" pref string; the unticked id must no longer
        // appear in it.
        assertFalse(activity.getDatabase().prefs.getString("pois", "").contains(String.valueOf(kind)));
        app.click("Hide all").settle();
        assertTrue(kindsOnMap().toString(), kindsOnMap().isEmpty());
        app.click("Show all").settle();
        assertTrue(kindsOnMap().contains(kind));
        // Show all ticked everything, so clicking the name unticks this kind again; the restarted
        // app must then lack it but still keep other kinds such as 25.
        app.click(name).settle();
        app.restart();
        assertFalse(app.app().discoveredPois.contains(kind));
        assertTrue(app.app().discoveredPois.contains(25));
    }

    @Test
    public void pickingABiomeHighlightsItAndTheFieldFiltersTheList() {
        app.click("Menu").click("Filter the map").click("Biomes").work(400);
        assertTrue(activity.getDatabase().prefs.getBoolean("filter_biomes", false));
        // The indicator is the first child three levels above the Biomes label; a positive
        // translationX shows that it has slid over to Biomes.
        View indicator = ((android.view.ViewGroup) app.find("Biomes").getParent().getParent().getParent()).getChildAt(0);
        assertTrue(indicator.getTranslationX() > 0);
        // Typing "for" must drop the Plains rows and keep Forest.
        app.fill("Search biomes", "for");
        for (String text : app.texts()) assertFalse(text, text.startsWith("Plains"));
        assertNotNull(app.find("Forest"));
        app.click("Forest").work(300);
        BiomeColours state = activity.seedState;
        int forest = -1;
        // names is cast to String[] and scanned over ids 0 to 255 for "forest"; if nothing
        // matches, forest stays -1 and the next check fails.
        for (int id = 0; id < 256; id++) if ("forest".equals(((String[]) state.names)[id])) forest = id;
        assertEquals(Collections.singleton(forest), activity.chunkListener.highlight);
        assertNotNull(app.find("✓"));
        app.back();
        // Clear biome highlight must empty the set that picking Forest filled.
        app.click("Menu").click("Clear biome highlight");
        assertTrue(activity.chunkListener.highlight.isEmpty());
    }

    @Test
    public void theSearchListsTheNearestWithDistancesAndLoadMoreAddsFartherOnes() {
        app.buyPremium();
        Poi kind = PoiRegistry.byId(app.drawnMark(0, true).poi);
        search(kind);
        // A first search lists three nearest points; Show more results adds three more.
        assertEquals(3, activity.items.size());
        int last = -1;
        for (int[] found : activity.items) {
            // Distances must never drop down the list, and each row's coordinates must be shown;
            // last ends as the largest of the first three distances.
            assertTrue(found[3] >= last);
            last = found[3];
            assertNotNull(app.find("X " + found[0] + " · Z " + found[1]));
        }
        assertNotNull(app.find(activity.items.get(0)[3] + " blocks"));
        int[] nearest = activity.items.get(0);
        app.click("Show more results").settle();
        assertEquals(6, activity.items.size());
        // Loading more keeps the earlier rows in place: the nearest stays at index 0 and the added
        // rows are at least as far as the first three.
        assertEquals(nearest[0], activity.items.get(0)[0]);
        assertTrue(activity.items.get(5)[3] >= last);
    }

    @Test
    public void aRowTakesTheMapToItsPointAndItsFoundToggleRemovesItAfterTheCountdown() {
        app.buyPremium();
        Poi kind = PoiRegistry.byId(app.drawnMark(0, true).poi);
        search(kind);
        int[] first = activity.items.get(0);
        int[] second = activity.items.get(1);
        // Clicking the second row closes the panel and centres the map on the middle of that
        // block, hence X + 0.5.
        app.click("X " + second[0] + " · Z " + second[1]).work(900).settle();
        assertEquals(View.GONE, activity.searchPanel.getVisibility());
        assertEquals(second[0] + 0.5, activity.map.getCx(), 0.01);
        assertEquals(kind.getSingleName(), activity.headlineText.getText().toString());

        app.click("Menu").click("Find nearest");
        // Two parents above the coordinate text is the row; child 1 of its third child is the
        // found toggle.
        android.view.ViewGroup panel = (android.view.ViewGroup) app.find("X " + first[0] + " · Z " + first[1]).getParent().getParent();
        ((android.view.ViewGroup) panel.getChildAt(2)).getChildAt(1).performClick();
        app.work(150);
        assertNotNull(app.find("Marked as found. Hiding in 10 s"));
        // Found points are stored per seed as "kind:x:z" strings.
        assertTrue(activity.getDatabase().getFound(activity.currentSeed).contains(kind.id + ":" + first[0] + ":" + first[1]));
        // 12 s covers the 10 s countdown; afterwards the found row is gone and two of the three
        // rows remain.
        app.work(12000);
        assertEquals(2, activity.items.size());
        assertNull(app.find("X " + first[0] + " · Z " + first[1]));
    }

    @Test
    public void cancelStopsTheScanAndAKindWithNoneInReachEndsEmpty() {
        app.buyPremium();
        // Fortresses are Nether structures: the overworld has none, so the scan runs to its limit.
        Poi none = PoiRegistry.byId(18);
        app.click("Menu").click("Find nearest");
        // The task is invoked directly with the kind and 2, which skips the kind list, and is
        // cancelled while it still runs.
        new MapActionTask(activity, none, 2).invoke();
        app.click("Cancel");
        long start = System.currentTimeMillis();
        app.settle();
        // Cancelling must clear pendingSearch and put the panel back to its empty prompt.
        assertNull(activity.pendingSearch);
        assertNotNull(app.find("Pick a kind to list its nearest points around the map's centre."));
        // This run is left to finish; with no fortresses in reach it ends with no items and a
        // message.
        new MapActionTask(activity, none, 2).invoke();
        app.settle();
        assertTrue(activity.items.isEmpty());
        assertNotNull(app.find("None found within reach."));
    }
}
