/*
 * Covers rewarded ads with AppDriver. After launch the SDK is started and an interstitial is
 * loaded into AdManager's statics. Without premium, the nearest search and its load-more run only
 * after an ad is shown, which empties the ad slot. An early close or a failed load shows a toast
 * and drops the pending search. The Reveal button unlocks a locked point. The constructor of
 * AppDriver resets the ad setup that the tests script through closeNextEarly and failNextLoad.
 */
package diy.nexushub.seedmap;

import android.view.View;

import app.seedmap.ui.AdManager;
import app.seedmap.ui.Mark;
import app.seedmap.ui.Poi;
import app.seedmap.ui.PoiRegistry;

import com.google.android.gms.internal.ads.nd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Rewarded ads: the consent and the SDK at start, and the features a user without premium runs after an ad. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AdsTest {
    private final AppDriver app = new AppDriver().start();
    private MainActivity activity;
    private Poi kind;

    @Before
    public void openSeed() {
        app.type("12345").click("Go").waitForMap();
        activity = app.app();
        // A room of 0 accepts any drawn mark whose id is in MARKED_IDS. Its type names the entry
        // that search clicks.
        kind = PoiRegistry.byId(app.drawnMark(0, true).poi);
    }

    @After
    public void stop() {
        app.stop();
    }

    private void search() {
        // The path is Menu, then "Find nearest", then the type's name. settle waits for the ad and
        // the search results.
        app.click("Menu").click("Find nearest").click(kind.getName()).settle();
    }

    @Test
    public void theConsentStartsTheSdkOnceAndAnAdIsLoaded() {
        assertTrue(AdManager.ready);
        assertFalse(AdManager.loading);
        nd loaded = AdManager.interstitialAd;
        assertNotNull(loaded);
        // Calling initSdk again leaves the very same ad object in place, so the SDK start and ad
        // load run once.
        AdManager.initSdk(activity);
        app.settle();
        assertSame(loaded, AdManager.interstitialAd);
    }

    @Test
    public void withoutPremiumTheSearchAndLoadMoreRunAfterTheAd() {
        search();
        // Showing the ad empties the slot. The search then shows 3 results, and "Show more
        // results" adds 3 more for 6.
        assertNull(AdManager.interstitialAd);
        assertEquals(3, activity.items.size());
        assertFalse(activity.busy);
        // The extra half-second of frames between the two settles lets the second ad finish before
        // the added results are counted.
        app.click("Show more results").settle().work(500).settle();
        assertEquals(6, activity.items.size());
    }

    @Test
    public void anEarlyCloseAndAFailedLoadEachSayWhatHappened() {
        nd.closeNextEarly();
        search();
        // After an early close the pending search is dropped, so nothing runs later.
        assertNull(activity.pendingSearch);
        assertEquals("The ad was closed early. Watch it to the end to continue.", ShadowToast.getTextOfLatestToast());
        nd.failNextLoad();
        app.click(kind.getName()).settle();
        // Waits until the loading toast has been replaced by the toast naming the outcome.
        app.until(() -> !"Loading ad…".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertNull(activity.pendingSearch);
        // Either failure message is accepted, since which one is shown depends on how the load
        // failed.
        assertTrue(ShadowToast.getTextOfLatestToast(), Arrays.asList("No ad is available right now. Please try again later.",
                "Ads seem to be blocked on this network. Turn off the ad blocker and try again.").contains(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theRevealButtonRevealsTheLockedPointAfterTheAd() {
        // A room of 50 px means the tap below lands on this mark alone.
        Mark mark = app.drawnMark(50, true);
        app.tap(mark.x, mark.z);
        assertEquals(View.VISIBLE, activity.lockedRow.getVisibility());
        app.click("Reveal").settle();
        assertEquals(View.GONE, activity.lockedRow.getVisibility());
        // Revealed points are stored as the poi id, x and z joined by colons.
        assertTrue(activity.getDatabase().getRevealed(activity.currentSeed).contains(mark.poi + ":" + mark.x + ":" + mark.z));
        assertFalse(activity.revealPending);
        // After closing the panel, tapping the same point again no longer shows the locked row.
        app.click("✕").work(400).tap(mark.x, mark.z);
        assertEquals(View.GONE, activity.lockedRow.getVisibility());
    }

    @Test
    public void withPremiumNoAdIsShown() {
        // With premium the already loaded ad is left unused, as the same-object check below shows.
        app.buyPremium();
        nd loaded = AdManager.interstitialAd;
        search();
        assertEquals(3, activity.items.size());
        assertSame(loaded, AdManager.interstitialAd);
    }
}
