/*
 * Drives the seed map screen with touch gestures, taps and menu clicks, then checks the camera,
 * the info card, the clipboard, marks, layer flags and stored preferences. Every test starts the
 * same way: the driver starts when the instance is built, openSeed types seed 12345 and waits for
 * the map, and stop shuts the driver down afterwards. The pointers and doubleTap helpers build raw
 * MotionEvents and send them straight to the map view rather than through the driver's gestures.
 * The pixel margins in the checks rely on the fixed screen size set in the configuration.
 */
package diy.nexushub.seedmap;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.seedmap.ui.MapView;
import app.seedmap.ui.Mark;
import app.seedmap.ui.Page;
import app.seedmap.ui.PoiRegistry;
import app.seedmap.ui.TileRenderer;

import kotlin.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Working the map of a seed: moving, the info card, copying, marks, layers and the menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class MapUseTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own driver, already started
     * before openSeed runs.
     */
    private final AppDriver app = new AppDriver().start();
    private MainActivity activity;
    private MapView map;

    @Before
    public void openSeed() {
        app.type("12345").click("Go").waitForMap();
        activity = app.app();
        map = activity.map;
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Reads only the first item of the primary clip, so callers call it only after clicking Copy
     * has put something there.
     */
    private String clipboard() {
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clip.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * xy holds one x,y pair per pointer, and pointer id i takes xy[2i] and xy[2i+1]; a trailing
     * odd value is dropped by the integer division. Down time and event time are both set to time.
     */
    private void pointers(int action, long time, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        map.dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
    }

    /**
     * Two down/up pairs 150 ms apart at one point. work(400) then lets the gesture and any zoom
     * animation finish before callers read zoom.
     */
    private void doubleTap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        app.work(400);
    }

    @Test
    public void dragPansPinchAndDoubleTapZoomAndTheZoomLimitsHold() {
        // bpp is read before the drag, and the check below uses it as the world distance one
        // screen pixel covers: a 300 px leftward drag must move the centre x right by at least 300
        // * bpp, with 1% slack.
        double x = map.getCx(), bpp = MapView.bppOf(map);
        app.drag(-300, 0).work(300);
        assertTrue(map.getCx() - x >= 300 * bpp * 0.99);

        float cx = map.getWidth() / 2f, cy = map.getHeight() / 2f;
        double zoom = map.zoom;
        long t = SystemClock.uptimeMillis();
        pointers(MotionEvent.ACTION_DOWN, t, cx - 100, cy);
        // The second finger goes down as pointer index 1, which is encoded into the action by
        // shifting the index by ACTION_POINTER_INDEX_SHIFT. The two fingers start 200 px apart
        // around the centre.
        pointers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t + 10, cx - 100, cy, cx + 100, cy);
        // Each of the six moves spreads every finger 40 px further out, so the gap grows from 200
        // px to 680 px (cx - 340 to cx + 340). The check below expects this spread to leave zoom
        // under 0.6 of its starting value.
        for (int i = 1; i <= 6; i++) pointers(MotionEvent.ACTION_MOVE, t + 10 + 16 * i, cx - 100 - 40 * i, cy, cx + 100 + 40 * i, cy);
        pointers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t + 120, cx - 340, cy, cx + 340, cy);
        pointers(MotionEvent.ACTION_UP, t + 130, cx - 340, cy);
        assertTrue("pinch zoom " + map.zoom, map.zoom < zoom * 0.6);

        zoom = map.zoom;
        doubleTap(cx, cy);
        // One double tap must halve zoom exactly.
        assertEquals(zoom * 0.5, map.zoom, 1e-9);
        // Eight more halvings would go far lower, but the zoom floor holds zoom at 0.125.
        for (int i = 0; i < 8; i++) doubleTap(cx, cy);
        assertEquals(0.125, map.zoom, 1e-9);
        // Asks for zoom 1000 at x 4e7. Both values are clamped: zoom to 64 and x to 2.9999e7.
        map.jumpTo(4e7, 0, 1000);
        assertEquals(64, map.zoom, 1e-9);
        assertEquals(2.9999e7, map.getCx(), 1e-3);
    }

    @Test
    public void tappingASpotShowsItsCardAndCloseHidesIt() {
        // tap takes world x and z, as the selection pair and the coordinate text below show.
        app.tap(100, -300);
        assertEquals(View.VISIBLE, activity.cardLayer.getVisibility());
        assertEquals(new Pair<>(100, -300), map.getSelection());
        String biome = activity.headlineText.getText().toString();
        // The headline must be capitalised words separated by single spaces.
        assertTrue(biome, biome.matches("[A-Z][a-z]+( [A-Z][a-z]+)*"));
        assertEquals("Selected location", activity.countText.getText().toString());
        // Only X and Z are fixed here; Y is whatever digits the card computes.
        assertTrue(activity.coordsText.getText().toString().matches("X 100 · Y \\d+ · Z -300"));
        app.click("✕").work(400);
        assertEquals(View.GONE, activity.cardLayer.getVisibility());
        assertNull(map.getSelection());
    }

    @Test
    public void backLeavesSettingsThenTheCardThenTheMap() {
        // Back unwinds in a set order: it first leaves Settings for the map, then closes an open
        // card, and only then leaves the map for the start screen.
        app.click("Menu").click("Settings").back();
        assertEquals(Page.MAP, activity.currentMode);
        assertTrue(map.isShown());
        app.tap(100, -300).back();
        assertEquals(View.GONE, activity.cardLayer.getVisibility());
        app.back();
        assertEquals(View.VISIBLE, activity.start.getVisibility());
    }

    @Test
    public void tappingAMarkShowsItsStructureAndCentreMovesThere() {
        Mark mark = app.drawnMark(50, true);
        app.tap(mark.x, mark.z);
        // The tapped mark is kept in authSession and compared to the picked mark with equals.
        assertEquals(mark, activity.authSession);
        String name = PoiRegistry.byId(mark.poi).getSingleName();
        assertEquals(name, activity.headlineText.getText().toString());
        app.click("Centre").work(900);
        // Centre puts the camera on the middle of the mark's block, hence the + 0.5.
        assertEquals(mark.x + 0.5, map.getCx(), 0.01);
        assertEquals(mark.z + 0.5, map.getCz(), 0.01);
        assertEquals(new Pair<>(mark.x, mark.z), map.getSelection());
    }

    @Test
    public void copyPutsTheCardsCoordinatesOnTheClipboard() {
        app.tap(100, -300);
        app.click("Copy");
        String biome = activity.headlineText.getText().toString();
        // The copied text has the form "headline: X x, Y y, Z z", with Y taken from cardYValue.
        assertEquals(biome + ": X 100, Y " + activity.cardYValue + ", Z -300", clipboard());

        // Jumps to the origin at zoom 4 and settles before picking a mark, so the mark comes from
        // what is drawn at that view.
        map.jumpTo(0, 0, 4);
        app.work(200).settle();
        Mark mark = app.drawnMark(50, false);
        app.tap(mark.x, mark.z).click("Copy");
        String copied = clipboard();
        // For a mark, only the headline and X prefix and the Z suffix are fixed.
        assertTrue(copied, copied.startsWith(activity.headlineText.getText() + ": X " + mark.x + ", "));
        assertTrue(copied, copied.endsWith("Z " + mark.z));
    }

    @Test
    public void aSlimeChunkSelectionDoesNotLeakIntoALaterCopy() {
        app.click("Menu").click("Slime chunks").settle();
        assertTrue(map.getShowSlime());
        int[] slime = map.getSlimeChunks();
        Set<Long> chunks = new HashSet<>();
        // Chunks come as flat (x, z) pairs. Each pair is packed into one long, with x in the high
        // 32 bits and z masked into the low 32 bits so a negative z does not sign-extend over x;
        // for example (-1, 2) becomes 0xFFFFFFFF00000002.
        for (int i = 0; i < slime.length; i += 2) chunks.add(((long) slime[i] << 32) | (slime[i + 1] & 0xFFFFFFFFL));
        int[] inSlime = null, outside = null;
        for (int i = 0; i < slime.length && inSlime == null; i += 2) {
            // Uses the centre block of the chunk, chunk * 16 + 8; for example chunk -2 gives -24.
            int x = slime[i] * 16 + 8, z = slime[i + 1] * 16 + 8;
            if (onScreenAndFree(x, z)) inSlime = new int[]{x, z};
        }
        // Scans x from -200 in steps of 16 along z = 100 for a chunk not in the slime set.
        // floorDiv rounds negative values down, so x = -200 falls in chunk -13 and z = 100 in
        // chunk 6.
        for (int x = -200; x < 200 && outside == null; x += 16) {
            long key = ((long) Math.floorDiv(x, 16) << 32) | (Math.floorDiv(100, 16) & 0xFFFFFFFFL);
            if (!chunks.contains(key) && onScreenAndFree(x, 100)) outside = new int[]{x, 100};
        }
        assertNotNull(inSlime);
        assertNotNull(outside);
        app.click("Menu").work(200);
        app.tap(inSlime[0], inSlime[1]).click("Copy");
        assertEquals("Slime chunk", activity.headlineText.getText().toString());
        assertTrue(clipboard(), clipboard().startsWith("Slime chunk: X "));
        // The later copy must carry the new spot's own headline and X, not the "Slime chunk" label
        // from the earlier selection.
        app.tap(outside[0], outside[1]).click("Copy");
        assertTrue(clipboard(), clipboard().startsWith(activity.headlineText.getText() + ": X " + outside[0] + ", Y "));
    }

    /**
     * A spot qualifies when its block centre lies at least 60 px from each side, 200 px from the
     * top and 500 px from the bottom, and more than 80 px from the nearest drawn mark, so a tap
     * there selects the spot rather than a mark.
     */
    private boolean onScreenAndFree(int x, int z) {
        float sx = map.worldToScreenX(x + 0.5), sy = map.worldToScreenZ(z + 0.5);
        return sx > 60 && sy > 200 && sx < map.getWidth() - 60 && sy < map.getHeight() - 500 && app.nearestMark(sx, sy, null) > 80;
    }

    @Test
    public void markFoundTicksTheMarkAndUnmarksIt() {
        Mark mark = app.drawnMark(50, true);
        app.tap(mark.x, mark.z).click("Mark found");
        // Found ids take the form poi:x:z; for example poi 25 at (10, -4) gives "25:10:-4".
        String id = mark.poi + ":" + mark.x + ":" + mark.z;
        // Marking a mark found stores it under the current seed in the database and also in the
        // map's own found set.
        assertTrue(activity.getDatabase().getFound(activity.currentSeed).contains(id));
        assertTrue(map.getFound().contains(id));
        assertEquals("Found", activity.foundBtn.label.getText().toString());
        // After marking, the card button reads Found, and clicking it again removes the id from
        // both places.
        app.click("Found");
        assertFalse(map.getFound().contains(id));
        assertFalse(activity.getDatabase().getFound(activity.currentSeed).contains(id));
    }

    @Test
    public void structuresStrongholdsAndSpawnAreMarked() {
        app.settle();
        Set<Integer> types = new HashSet<>();
        // getMarks yields plain objects, so each one is cast to Mark to read its poi.
        for (Object mark : map.getMarks()) types.add(((Mark) mark).poi);
        assertTrue(types.toString(), types.contains(25));
        assertTrue(types.toString(), types.contains(-3));
        types.remove(25);
        types.remove(-3);
        // Besides poi types 25 and -3, at least one other type must be drawn.
        assertFalse(types.isEmpty());
        assertNotNull(activity.sizes);
        assertEquals(2, activity.chunkSelection.length);
        assertFalse(map.markBitmapCache.isEmpty());
    }

    @Test
    public void theSlimeToggleShowsAndHidesSlimeChunks() {
        app.click("Menu").click("Slime chunks").settle();
        assertTrue(activity.getDatabase().isSlimeEnabled());
        assertTrue(map.getShowSlime());
        assertTrue(map.getSlimeChunks().length > 0);
        // The menu stays open after the first toggle, so a second click on the same entry turns
        // slime off in both the database and the map.
        app.click("Slime chunks").settle();
        assertFalse(activity.getDatabase().isSlimeEnabled());
        assertFalse(map.getShowSlime());
    }

    @Test
    public void theMenuSwitchesGridTerrainAndDimension() {
        app.click("Menu").click("Grid");
        // One click turns the grid off and stores false. Reading with a default of true shows the
        // stored value really changed.
        assertFalse(map.getShowGrid());
        assertFalse(activity.getDatabase().prefs.getBoolean("grid", true));

        app.click("Terrain shading").work(200);
        assertTrue(activity.getDatabase().prefs.getBoolean("terrain", false));
        assertTrue(activity.chunkListener.highlightEnabled);

        // Keeps the overworld renderer so the test can check that a dimension switch replaces it
        // and stops the old one.
        TileRenderer overworld = activity.chunkListener;
        app.click("Menu").click("Nether").waitForMap();
        // The dimension is asserted as -1 after Nether and as 1 after End.
        assertEquals(-1, activity.seedState.dimension);
        assertNotSame(overworld, activity.chunkListener);
        assertFalse(overworld.running);
        app.click("Menu").click("End").waitForMap();
        assertEquals(1, activity.seedState.dimension);
        assertNotNull(map.getDragonLabel());
        app.click("Menu").click("3D End").work(200);
        assertTrue(activity.getDatabase().prefs.getBoolean("end3d", false));
        assertTrue(activity.chunkListener.highlightEnabled);
    }

    @Test
    public void refreshRedrawNewSeedAndTheLink() {
        TileRenderer renderer = activity.chunkListener;
        // Refresh builds a new renderer, while Redraw markers only has to raise loadToken.
        app.click("Menu").click("Refresh").waitForMap();
        assertNotSame(renderer, activity.chunkListener);
        int token = activity.loadToken;
        app.click("Redraw markers").work(300);
        assertTrue(activity.loadToken > token);
        app.click("Community");
        // Returns the intent started by the Community click, which must be a VIEW intent for the
        // fixed link.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://makers.example/joindiscord", link.getDataString());
        // New seed brings back the start screen with the seed input shown.
        app.click("Menu").click("New seed").work(400);
        assertEquals(View.VISIBLE, activity.start.getVisibility());
        assertTrue(activity.seedInput.isShown());
    }

    @Test
    public void goToCoordinatesMovesThereAndRefusesBadInput() {
        app.click("Menu").click("Go to coordinates");
        assertEquals(View.VISIBLE, activity.goTo.getVisibility());
        assertEquals(String.valueOf((int) map.getCx()), activity.goX.getText().toString());
        // An empty X keeps the dialog open and sets an error on the X field.
        app.fill("X", "").fill("Z", "-700").click("Go");
        assertEquals(View.VISIBLE, activity.goTo.getVisibility());
        assertNotNull(activity.goX.getError());
        // A non-numeric X such as "5x0" also keeps the dialog open when the key is sent from the Z
        // field.
        app.fill("X", "5x0").key("Z");
        assertEquals(View.VISIBLE, activity.goTo.getVisibility());
        // With a valid X, the key submits the dialog. After 900 ms the camera sits at the block
        // centre (500.5, -699.5) and the selection is (500, -700).
        app.fill("X", "500").key("X").work(900);
        assertEquals(View.GONE, activity.goTo.getVisibility());
        assertEquals(500.5, map.getCx(), 0.01);
        assertEquals(-699.5, map.getCz(), 0.01);
        assertEquals(new Pair<>(500, -700), map.getSelection());
    }

    @Test
    public void theCameraIsKeptPerSeedAndDimension() {
        // The long work lets the drag's motion settle, so the saved camera is the final one.
        app.drag(-200, 150).work(2500);
        double x = map.getCx(), z = map.getCz();
        app.click("Menu").click("Nether").waitForMap();
        // The Nether has no saved camera for this seed yet, so it opens at x 0.
        assertEquals(0, map.getCx(), 1e-9);
        app.click("Menu").click("Overworld").waitForMap();
        assertEquals(x, map.getCx(), 1e-6);
        assertEquals(z, map.getCz(), 1e-6);
        // A different seed starts at x 0 as well, because cameras are kept per seed and dimension.
        app.click("New seed").type("99").click("Go").waitForMap();
        assertEquals(0, map.getCx(), 1e-9);
        // The saved overworld camera for seed 12345 must survive a restart.
        app.restart();
        app.type("12345").click("Go").waitForMap();
        assertEquals(x, app.app().map.getCx(), 1e-6);
        assertEquals(z, app.app().map.getCz(), 1e-6);
    }
}
