/*
 * Runs the premium purchase path through the billing classes: each buy entry point, acknowledging
 * and recording a purchase, restoring on a fresh install, failure messages, and reading the saved
 * paid state on start. Calling ThreadConfig.deliverNextPurchase before a flow makes that flow buy;
 * the first test skips it and sees the cancelled message. Paid state is checked both in the static
 * Entitlements flags and in the "entitlements" shared preferences. There is no @Before, so each
 * test opens a seed or restarts as it needs.
 */
package diy.nexushub.seedmap;

import android.content.SharedPreferences;
import android.view.View;

import app.seedmap.ui.Entitlements;
import app.seedmap.ui.HandlerHolder;
import app.seedmap.ui.MainUiCallback;
import app.seedmap.ui.Mark;
import app.seedmap.ui.PurchaseHelper;

import billing.BillingResult;

import billing.ThreadConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Buying premium through the store stand-in, restoring it and keeping the paid state. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class PremiumTest {
    /**
     * Started when the instance is built; JUnit builds one instance per test.
     */
    private final AppDriver app = new AppDriver().start();

    @After
    public void stop() {
        app.stop();
    }

    /** Opens a seed's map and taps a locked mark, whose card shows Unlock. */
    private void openLockedCard() {
        app.type("12345").click("Go").waitForMap();
        Mark mark = app.drawnMark(50, true);
        app.tap(mark.x, mark.z);
        // A visible lockedRow shows the card is locked and offers Unlock.
        assertEquals(View.VISIBLE, app.app().lockedRow.getVisibility());
    }

    private SharedPreferences entitlements() {
        // Mode 0 opens the preferences as private to the app.
        return app.app().getSharedPreferences("entitlements", 0);
    }

    @Test
    public void everyBuyEntryStartsTheFlowAndACancelLeavesTheAppUnpaid() {
        openLockedCard();
        app.click("Unlock").settle();
        // Each of the three entry points (the card's Unlock, the map menu and the Settings page)
        // must reach the flow and report the cancel.
        assertEquals("The purchase was cancelled.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, app.app().lockedRow.getVisibility());
        ShadowToast.reset();
        app.click("Menu").click("Buy premium").settle();
        assertEquals("The purchase was cancelled.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        app.click("Settings").click("Buy premium").settle();
        assertEquals("The purchase was cancelled.", ShadowToast.getTextOfLatestToast());
        assertFalse(Entitlements.hasAccess());
        // A cancelled flow must leave the owned list empty and the buy entry still shown.
        assertTrue(ThreadConfig.owned.isEmpty());
        assertNotNull(app.find("Buy premium"));
    }

    @Test
    public void aBoughtPurchaseIsAcknowledgedRecordedAndOpensTheLock() throws Exception {
        openLockedCard();
        ThreadConfig.deliverNextPurchase();
        app.click("Unlock").settle();
        // The first owned purchase must be acknowledged, and its token is saved as
        // pending_claim_key.
        assertTrue(ThreadConfig.owned.get(0).getBoolean("acknowledged"));
        assertTrue(Entitlements.hasAccess());
        assertTrue(entitlements().getBoolean("play", false));
        assertEquals(ThreadConfig.owned.get(0).getString("purchaseToken"), entitlements().getString("pending_claim_key", null));
        // Once paid, the card's locked row disappears and the menu no longer offers Buy premium.
        assertEquals(View.GONE, app.app().lockedRow.getVisibility());
        app.click("Menu");
        assertEquals(null, app.find("Buy premium"));
    }

    @Test
    public void aPurchaseIsRestoredFromTheStoreOnANewInstall() {
        ThreadConfig.deliverNextPurchase();
        app.type("1").click("Go").waitForMap().click("Menu").click("Buy premium").settle();
        assertTrue(Entitlements.hasAccess());
        // Clearing the stored entitlements stands for a fresh install. After the restart, access
        // must come back from the owned purchase with no toast shown.
        entitlements().edit().clear().commit();
        app.restart().settle();
        assertTrue(Entitlements.hasAccess());
        assertTrue(entitlements().getBoolean("play", false));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedFlowSaysSoAndAnAlreadyOwnedOneRestores() {
        // Sets pendingCallback first so the update has a UI to report to. Response code 6 with a
        // null purchase list must produce the failure message.
        HandlerHolder.pendingCallback = new MainUiCallback(0, app.app());
        PurchaseHelper.onPurchasesUpdated(new BillingResult(6, "Error"), null);
        app.settle();
        assertEquals("The purchase could not be completed. Please try again.", ShadowToast.getTextOfLatestToast());

        ThreadConfig.deliverNextPurchase();
        // The first launch buys. The flag is then reset, and the second launch must find the
        // existing purchase, set the flag again without a toast, and add no second owned entry.
        app.app().launchWhenReady();
        app.settle();
        Entitlements.playPurchased = false;
        ShadowToast.reset();
        app.app().launchWhenReady();
        app.settle();
        assertTrue(Entitlements.playPurchased);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(1, ThreadConfig.owned.size());
    }

    @Test
    public void theSavedPaidStateIsReadAgainOnStart() {
        // A stored account flag alone grants access after a restart, while playPurchased stays
        // false.
        entitlements().edit().putBoolean("account", true).commit();
        app.restart();
        assertTrue(Entitlements.accountPremium);
        assertTrue(Entitlements.hasAccess());
        assertFalse(Entitlements.playPurchased);
    }
}
