/*
 * Checks SettingsStore against its SharedPreferences. The camera is stored per seed, edition and
 * dimension as comma-separated numbers. Recent and saved seeds are kept as JSON lists, found marks
 * as a set per seed, and a slime setting is derived from other entries. Several tests write raw
 * preference values through store.prefs to check how hand-made or broken data is read back.
 */
package app.seedmap.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    private final SettingsStore store = new SettingsStore(RuntimeEnvironment.getApplication());
    private final Seed seed = new Seed(42, "j-1.21.4", false);

    @Test
    public void theCameraIsKeptPerSeedEditionAndDimension() {
        store.saveCoords(seed, 0, 10.5, -20, 0.5);
        store.saveCoords(seed, -1, 1, 2, 4);
        assertArrayEquals(new double[]{10.5, -20, 0.5}, store.loadCoords(seed, 0), 0);
        assertArrayEquals(new double[]{1, 2, 4}, store.loadCoords(seed, -1), 0);
        assertNull(store.loadCoords(seed, 1));
        assertNull(store.loadCoords(new Seed(42, "j-1.21.4", true), 0));
        // The key takes the form seed, bedrock flag and dimension joined by colons. A field that
        // is not a number is skipped, so "1,x,2,3" still yields three values.
        store.prefs.edit().putString("cam:42:false:1", "1,x,2,3").apply();
        assertArrayEquals(new double[]{1, 2, 3}, store.loadCoords(seed, 1), 0);
        // Fewer than three usable numbers gives null rather than a partial camera.
        store.prefs.edit().putString("cam:42:false:1", "1,2").apply();
        assertNull(store.loadCoords(seed, 1));
    }

    @Test
    public void recentSeedsKeepTheNewestFiveWithoutDuplicates() {
        // Six adds into a list capped at five drop seed 1, the oldest.
        for (int i = 1; i <= 6; i++) store.addRecent(new Seed(i, "j-1.21.4", false));
        // Adding seed 3 again moves it to the front and takes the new name, so the order becomes
        // 3, 6, 5, 4, 2.
        store.addRecent(new Seed(3, "renamed", "j-1.21.4", false));
        List<Seed> recent = store.loadSeeds("recent");
        assertEquals(5, recent.size());
        assertEquals(3, recent.get(0).seed);
        assertEquals("renamed", recent.get(0).name);
        assertEquals(6, recent.get(1).seed);
        assertEquals(2, recent.get(4).seed);
        // The same number with the other edition is a separate entry, so seed 3 now appears twice.
        store.addRecent(new Seed(3, "j-1.21.4", true));
        assertEquals(2, store.loadSeeds("recent").stream().filter(s -> s.seed == 3).count());
    }

    @Test
    public void storedSeedsAreReadBackAndMalformedListsAreEmpty() {
        // The first entry has no bedrock field yet reads back as bedrock, matching its "b-"
        // version. The second has an unparseable seed, read as 0, and an unknown version, replaced
        // by "j-1.21.4".
        store.prefs.edit().putString("saved", "[{\"seed\":\"7\",\"name\":\"x\",\"version\":\"b-1.20\"},{\"seed\":\"y\",\"bedrock\":false,\"version\":\"?\"}]").apply();
        List<Seed> saved = store.loadSeeds("saved");
        assertTrue(saved.get(0).bedrock);
        assertEquals("b-1.20", saved.get(0).version);
        assertEquals(0, saved.get(1).seed);
        assertEquals("j-1.21.4", saved.get(1).version);
        // Malformed JSON gives an empty list instead of an exception.
        store.prefs.edit().putString("saved", "[{]").apply();
        assertTrue(store.loadSeeds("saved").isEmpty());
    }

    @Test
    public void foundMarksToggleAndSlimeFollowsItsSetting() {
        // toggleFound returns whether the mark is present after the toggle.
        assertTrue(store.toggleFound(seed, "9:1:2"));
        assertTrue(store.getFound(seed).contains("9:1:2"));
        assertFalse(store.toggleFound(seed, "9:1:2"));
        assertTrue(store.getFound(seed).isEmpty());
        assertFalse(store.isSlimeEnabled());
        // With no slime setting stored, slime turns on once "pois" holds the list written here. An
        // explicit "slime" false then overrides that.
        store.prefs.edit().putString("pois", "5,-2").apply();
        assertTrue(store.isSlimeEnabled());
        store.prefs.edit().putBoolean("slime", false).apply();
        assertFalse(store.isSlimeEnabled());
    }
}
