/*
 * Exercises the account part of the settings page through AppDriver, against the account server
 * AppDriver starts with one account. The tests cover sign-in by password and by browser link and a
 * session that survives a restart. They also cover remember-login, sign-out clearing the profile
 * and cookies, promo-code checks, and how account and store entitlements replace each other. Every
 * test first opens the map for seed "1", because here Settings is reached from the map's menu.
 */
package diy.nexushub.seedmap;

import android.webkit.CookieManager;

import app.seedmap.ui.AuthClient;
import app.seedmap.ui.Entitlements;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account part of the settings page against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AccountTest {
    /**
     * JUnit makes a new instance per test method, so each test gets a freshly launched app with
     * its statics reset.
     */
    private final AppDriver app = new AppDriver().start();

    @Before
    public void openSettings() {
        app.type("1").click("Go").waitForMap().click("Menu").click("Settings");
    }

    @After
    public void stop() {
        app.stop();
    }

    private AppDriver signedIn() {
        // Waits for both the static user and the "Sign out" button, so the network answer and the
        // redrawn page have both arrived. The 8-second limit is real time, because the server
        // answers on other threads.
        return app.until(() -> AuthClient.currentUser != null && app.find("Sign out") != null, 8000);
    }

    private void signIn() {
        app.fill("Login", "steve").fill("Password", "diamond123").click("Sign in");
        signedIn();
    }

    @Test
    public void aWrongPasswordShowsTheErrorTheRightOneTheProfileAndTheSessionOutlivesARestart() {
        // key presses the keyboard's action key on the password field, which is expected to submit
        // the form as the Sign in button does.
        app.fill("Login", "steve").fill("Password", "gold").key("Password");
        app.until(() -> app.find("Wrong login or password.") != null, 8000);
        assertNotNull(app.find("Wrong login or password."));
        assertNull(AuthClient.currentUser);
        app.fill("Password", "diamond123").click("Sign in");
        signedIn();
        assertNotNull(app.find("Signed in as Steve"));
        assertNotNull(app.find("Membership: free"));
        assertNotNull(AuthClient.avatarBitmap);
        assertFalse(Entitlements.hasAccess());
        // launch clears AuthClient.currentUser, so a user showing up after restart proves the
        // session was restored from storage.
        app.restart();
        app.until(() -> AuthClient.currentUser != null, 8000);
        assertEquals("Steve", AuthClient.currentUser.name);
    }

    @Test
    public void emptyFieldsAreRefusedAndRememberKeepsTheLogin() {
        // The message is checked right after the click with no waiting, so a missing password is
        // refused before any request.
        app.fill("Login", "steve").click("Sign in");
        assertNotNull(app.find("Enter your login and password."));
        app.click("Remember login");
        assertTrue(app.app().getAccountPrefs().getBoolean("remember_login", false));
        app.fill("Password", "diamond123").click("Sign in");
        signedIn();
        // Waits until the form is back with an empty password field, which texts reports as its
        // hint in brackets.
        app.click("Sign out").until(() -> app.find("Login") == null && app.texts().contains("[Password]"), 8000);
        app.restart();
        app.type("1").click("Go").waitForMap().click("Menu").click("Settings");
        // With remember on, the login is still in its field after a restart.
        assertEquals("steve", app.field("Login").getText().toString());
        // Clicking remember again turns it off and removes the stored login.
        app.click("Remember login");
        assertNull(app.app().getAccountPrefs().getString("saved_login", null));
    }

    @Test
    public void theBrowserSignInComesBackThroughTheDeepLinkSignedIn() {
        // This button starts a VIEW intent. browser follows its redirects and hands the final
        // seedmap link to MainActivity.
        app.click("Google");
        String led = app.browser();
        assertTrue(led, led.startsWith("handed seedmap://auth?code="));
        signedIn();
        assertEquals("Steve", AuthClient.currentUser.name);
        // The stored "verifier" is gone once the browser sign-in completes.
        assertNull(app.app().getSharedPreferences("ss_auth", 0).getString("verifier", null));
    }

    @Test
    public void aBrowserSignInWithoutTheLinkIsClaimedAndOneNeverFinishedEndsTheWait() throws Exception {
        app.click("Create account");
        // The address is read but never opened, so resuming the activity starts a wait for a
        // sign-in that never comes.
        String address = org.robolectric.Shadows.shadowOf(app.app()).getNextStartedActivity().getDataString();
        app.controller.pause().resume();
        assertNotNull(app.find("Finishing the sign-in from the browser…"));
        // This wait is allowed 10 seconds, longer than the others, because the app gives up on its
        // own timer.
        app.until(() -> app.find("Finishing the sign-in from the browser…") == null, 10000);
        assertNull(AuthClient.currentUser);
        assertNotNull(app.find("Sign in"));

        app.click("Create account");
        address = org.robolectric.Shadows.shadowOf(app.app()).getNextStartedActivity().getDataString();
        // This time the page is requested without following redirects and must answer 302. On the
        // next resume the app then finds the sign-in without any link and signs in a generated
        // account named "Player …".
        HttpURLConnection page = (HttpURLConnection) new URL(address).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        app.controller.pause().resume();
        signedIn();
        assertTrue(AuthClient.currentUser.name.startsWith("Player "));
    }

    @Test
    public void signOutClearsTheProfileAndTheAccountsPremiumFlag() {
        signIn();
        // Set by hand so the sign-out can be seen clearing it. Reading the stored "account" flag
        // with a default of true proves false was written, not merely left absent.
        Entitlements.accountPremium = true;
        app.click("Sign out");
        app.until(() -> !AuthClient.refreshing && app.find("Sign out") == null, 8000);
        assertNull(AuthClient.currentUser);
        assertFalse(Entitlements.accountPremium);
        assertFalse(app.app().getSharedPreferences("entitlements", 0).getBoolean("account", true));
        assertNotNull(app.find("Not signed in"));
        // Sign-out also removes the cookies for the portal address.
        assertNull(CookieManager.getInstance().getCookie(AuthClient.portal));
    }

    @Test
    public void aPromoCodeOfTheWrongLengthIsRefusedByTheAppAndARightOneByTheServer() {
        signIn();
        // "abcd-efgh" holds 8 characters apart from the dash, so the app refuses it without asking
        // the server.
        app.fill("XXXX-XXXX-XXXX-XXXX", "abcd-efgh").click("Redeem");
        assertNotNull(app.find("A code has 12 or 16 characters."));
        app.fill("XXXX-XXXX-XXXX-XXXX", "abcdefgh1234");
        // The field reformats input to upper-case groups of four: "abcdefgh1234" becomes
        // "ABCD-EFGH-1234".
        assertEquals("ABCD-EFGH-1234", app.field("XXXX-XXXX-XXXX-XXXX").getText().toString());
        app.click("Redeem").until(() -> app.find("This code is not valid.") != null, 8000);
        assertNotNull(app.find("This code is not valid."));
        assertFalse(Entitlements.hasAccess());
    }

    @Test
    public void theAccountsEntitlementsReplaceTheSavedFlagAndAStorePurchaseIsClaimed() {
        // commit writes synchronously, so the restarted app reads the flag at launch.
        app.app().getSharedPreferences("entitlements", 0).edit().putBoolean("account", true).commit();
        app.restart();
        // launch reset accountPremium to false, so true here can only come from the stored flag.
        assertTrue(Entitlements.accountPremium);
        app.type("1").click("Go").waitForMap().click("Menu").click("Settings");
        signIn();
        // Signing in with a free account replaces the stored premium flag with the account's own
        // entitlement.
        app.until(() -> !Entitlements.accountPremium, 8000);
        assertFalse(Entitlements.accountPremium);
        app.buyPremium();
        assertTrue(Entitlements.playPurchased);
        // The store purchase is recorded as a claim still pending against the account.
        assertNotNull(app.app().getSharedPreferences("entitlements", 0).getString("pending_claim", null));
    }
}
