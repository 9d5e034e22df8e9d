/*
 * Checks the start screen's seed field end to end. It covers what number each input becomes, the
 * error shown for refused input, the Random button, the version picker, and that the opened map
 * really gets drawn. openMap() types a seed, presses Go, waits for the map and returns a bitmap of
 * the screen, so tests can compare pixels. Java seeds are longs, Bedrock seeds must fit in an int,
 * and a Bedrock text seed becomes its String.hashCode().
 */
package diy.nexushub.seedmap;

import android.graphics.Bitmap;
import android.view.View;

import app.seedmap.ui.Tile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Entering a seed on the start screen and seeing its map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class SeedMapTest {
    private AppDriver app = new AppDriver().start();

    @After
    public void stop() {
        app.stop();
    }

    private Bitmap openMap(String seed) {
        app.type(seed).click("Go").waitForMap();
        return app.draw();
    }

    @Test
    public void aNumberSeedShowsItsBiomeMap() {
        Bitmap map = openMap("12345");
        MainActivity activity = app.app();
        assertEquals(View.GONE, activity.start.getVisibility());
        assertEquals(View.GONE, activity.loading.getVisibility());
        assertEquals(12345L, activity.seedState.seed);
        assertFalse(activity.seedState.bedrock);
        int drawn = 0;
        // Tiles whose bitmap is still null have not been drawn and are not counted; four drawn
        // tiles is the least the test accepts.
        for (Object tile : activity.chunkListener.cache.values()) {
            if (((Tile) tile).bitmap != null) drawn++;
        }
        assertTrue("tiles drawn: " + drawn, drawn >= 4);
        // Biome colours, not the empty background, fill the middle of the screen.
        assertNotEquals(activity.map.backgroundPaint.getColor(), map.getPixel(map.getWidth() / 2, map.getHeight() / 2));
    }

    @Test
    public void twoSeedsGiveTwoMaps() {
        Bitmap first = openMap("12345");
        app.click("New seed").work(300);
        Bitmap second = openMap("777");
        int differ = 0;
        // Samples every 61 px across and every 97 px down from y = 200. On a full 822 × 1782 px
        // screen that gives 14 × 17 = 238 samples, and more than 20 of them must differ between
        // the two seeds.
        for (int y = 200; y < first.getHeight(); y += 97) {
            for (int x = 0; x < first.getWidth(); x += 61) {
                if (first.getPixel(x, y) != second.getPixel(x, y)) differ++;
            }
        }
        assertTrue("pixels that differ: " + differ, differ > 20);
    }

    @Test
    public void aTextSeedOnBedrockIsItsHash() {
        app.click("Bedrock");
        openMap("hello world");
        assertTrue(app.app().seedState.bedrock);
        // The hash already fits in an int, which is the Bedrock range.
        assertEquals("hello world".hashCode(), app.app().seedState.seed);
        assertEquals(View.GONE, app.app().start.getVisibility());
    }

    @Test
    public void aRefusedSeedShowsItsErrorUnderTheField() {
        MainActivity activity = app.app();
        // A field of only spaces counts as empty.
        app.type("   ").click("Go");
        assertEquals(View.VISIBLE, activity.seedError.getVisibility());
        assertEquals("Enter a seed number or text", activity.seedError.getText().toString());
        // 99999999999 is above Integer.MAX_VALUE, so Bedrock refuses it though a Java seed could
        // take it.
        app.click("Bedrock").type("99999999999").click("Go");
        assertEquals("Bedrock seeds run from -2147483648 to 2147483647", activity.seedError.getText().toString());
        assertEquals(View.VISIBLE, activity.start.getVisibility());
        // A valid seed hides the error again.
        app.type("42").click("Go");
        assertEquals(View.GONE, activity.seedError.getVisibility());
    }

    @Test
    public void randomFillsTheFieldWithANewSeed() {
        app.click("Random");
        String first = app.app().seedInput.getText().toString();
        app.click("Random");
        String second = app.app().seedInput.getText().toString();
        // parseLong throws if the Java random seed is not a plain number, and that fails the test.
        Long.parseLong(first);
        assertNotEquals(first, second);
        app.click("Bedrock").click("Random");
        long bedrock = Long.parseLong(app.app().seedInput.getText().toString());
        // Casting to int keeps the value only if it already fits in 32 bits, so equality proves
        // the Bedrock seed is in range.
        assertEquals(bedrock, (int) bedrock);
    }

    @Test
    public void theChosenVersionIsShownAndKeptAfterARestart() {
        // The label shows the full version, while startVersion.key keeps only its group, here
        // "j-1.20".
        app.click("Java 26.3").click("1.20 · Trails & Tales").click("1.20.4").work(400);
        assertEquals("Java 1.20.4", app.app().versionLabel.getText().toString());
        assertEquals("j-1.20", app.app().startVersion.key);
        // Bedrock's choice is made before the restart too, so both editions' choices must come
        // back afterwards.
        app.click("Bedrock").click("Bedrock 1.26.60").click("1.21.0").work(400);
        app.restart();
        assertEquals("Java 1.20.4", app.app().versionLabel.getText().toString());
        app.click("Bedrock");
        assertEquals("Bedrock 1.21.0", app.app().versionLabel.getText().toString());
        assertEquals("b-1.21", app.app().startVersion.key);
        openMap("5");
        assertNotNull(app.app().seedState);
        // The map opened on Bedrock must carry the chosen version in its seedState.
        assertEquals("b-1.21", ((app.seedmap.ui.GameVersion) app.app().seedState.version).key);
    }
}
