/*
 * Drives the start screen through AppDriver and checks each action in two places. On screen it
 * reads the texts, the views found and the star's tint. In storage it reads the database's "saved"
 * and "recent" seed lists. The field initializer starts a fresh driver for every test, and stop()
 * closes it afterwards. The star saves only once premium is bought, so every test that needs a
 * saved seed calls buyPremium() first.
 */
package diy.nexushub.seedmap;

import android.widget.LinearLayout;
import android.widget.TextView;

import app.color.ColorMode;

import app.seedmap.ui.Seed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start screen's recent and saved seeds: opening, saving, editing and removing them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class SavedSeedsTest {
    /**
     * Opaque ARGB tint of a filled star; starFilled() builds a filter from it and compares that
     * filter with the star's.
     */
    private static final int STAR_FILLED = 0xFFF5C542;
    private final AppDriver app = new AppDriver().start();

    @After
    public void stop() {
        app.stop();
    }

    private List<Seed> saved() {
        // Reads the database, not the views, so each call shows what storage holds at that moment,
        // even if the list on screen has not been refreshed.
        return app.app().getDatabase().loadSeeds("saved");
    }

    private boolean starFilled() {
        // PorterDuffColorFilter equality compares colour and mode, so any other tint, or this
        // colour in another mode, reads as an unfilled star.
        return app.app().favStar.getColorFilter().equals(new android.graphics.PorterDuffColorFilter(STAR_FILLED, android.graphics.PorterDuff.Mode.SRC_ATOP));
    }

    /** Types [seed] and saves it with the star. */
    private void saveSeed(String seed) {
        // The 400 ms of work lets the save, its toast and the star's tint finish before the caller
        // asserts.
        app.type(seed).click("Save seed").work(400);
    }

    @Test
    public void openedSeedsShowInTheRecentListNewestFirst() {
        // Each seed is opened and then left through New seed, which records it as recent; 111 goes
        // in first and 222 second.
        app.type("111").click("Go").waitForMap().click("New seed").work(300);
        app.type("222").click("Go").waitForMap().click("New seed").work(300);
        app.click("Saved and recent seeds").work(400);
        assertTrue(app.app().seedsOpen);
        List<String> texts = app.texts();
        // indexOf gives -1 for a missing text, so the >= 0 check stops a missing 222 from passing
        // as listed before 111.
        assertTrue(texts.toString(), texts.indexOf("222") >= 0 && texts.indexOf("222") < texts.indexOf("111"));
        app.click("111").waitForMap();
        assertEquals(111L, app.app().seedState.seed);
        // Reopening 111 moves it back to the front of the recent list, even though 222 was opened
        // after it.
        assertEquals(111L, app.app().getDatabase().loadSeeds("recent").get(0).seed);
    }

    @Test
    public void withoutPremiumTheStarSavesNothingAndOpensTheSeeds() {
        saveSeed("12345");
        // Without premium the star click opens the seeds list instead of saving, and the star
        // stays unfilled.
        assertTrue(saved().isEmpty());
        assertTrue(app.app().seedsOpen);
        assertTrue(!starFilled());
    }

    @Test
    public void savingKeepsTheSeedWithACoverAndTheStarFilledAfterARestart() {
        app.buyPremium();
        saveSeed("12345");
        assertEquals(1, saved().size());
        assertEquals(12345L, saved().get(0).seed);
        int cover = app.app().getDatabase().getCover(saved().get(0));
        // The cover is an index into allSlots, so it must lie between 0 and length - 1.
        assertTrue(cover >= 0 && cover < app.app().allSlots.length);
        assertTrue(starFilled());
        assertNotNull(app.find("Seed saved"));
        app.restart();
        app.type("12345");
        // After the restart the field is empty, so the seed is typed again and the star is worked
        // out afresh from the database.
        app.app().updateFavStar();
        assertTrue(starFilled());
        // The restart must not duplicate the saved seed.
        assertEquals(1, saved().size());
    }

    @Test
    public void editingRenamesTheSeedAndRefusesAnEmptySeed() {
        app.buyPremium();
        saveSeed("12345");
        // The ✎ button belongs to the only saved row; fill() finds each dialog field by its hint.
        app.click("✎").fill("Name", "Home base").click("Save");
        assertEquals("Home base", saved().get(0).name);
        assertNotNull(app.find("Home base"));
        // An empty seed number must be refused with a toast and leave the stored seed at 12345.
        app.click("✎").fill("Seed number", "").click("Save");
        assertEquals("Enter a valid seed number", ShadowToast.getTextOfLatestToast());
        assertEquals(12345L, saved().get(0).seed);
        app.field("Seed number");
    }

    @Test
    public void removingAsksFirstThenTheRowGoesAndTheStarEmpties() {
        app.buyPremium();
        saveSeed("12345");
        // Child 0 of seedsClip is the only saved seed; a long click on it asks for confirmation
        // before anything is removed.
        LinearLayout row = (LinearLayout) app.app().seedsClip.getChildAt(0);
        row.performLongClick();
        app.work(400);
        assertNotNull(app.find("Remove this seed?"));
        // Cancel's text must use the current colour mode's primary text colour.
        assertEquals(ColorMode.textPrimary(), ((TextView) app.find("Cancel")).getCurrentTextColor());
        // The long wait lets the row leave the list before ✎ is looked up; once it is gone, no
        // edit button remains.
        app.click("Remove").work(1200);
        assertTrue(saved().isEmpty());
        assertNotNull(app.find("Seed removed"));
        assertNull(app.find("✎"));
        assertTrue(!starFilled());
    }
}
