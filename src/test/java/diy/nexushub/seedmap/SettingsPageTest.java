/*
 * Covers what surrounds the map: the splash, the settings sections and links, window insets, theme
 * switching and language. Unlike the other test classes, the driver is only created here. Each
 * test calls launch() to stay behind the splash, or start() to reach the start screen. The theme
 * and language switches bring the activity back, so tests read app.app() again after them and
 * check that the seed and page carried over.
 */
package diy.nexushub.seedmap;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.graphics.Insets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.seedmap.ui.Page;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash, the settings page's sections and links, the insets, the banner, the theme and the language. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class SettingsPageTest {
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        app.stop();
    }

    private void openSettings() {
        app.type("12345").click("Go").waitForMap().click("Menu").click("Settings");
    }

    @Test
    public void theAppStartsBehindTheSplashWhichFadesIntoTheStartScreen() {
        app.launch();
        // Launched but not started, the splash is attached and Go is not yet among the texts.
        assertNotNull(app.app().splash.getParent());
        Bitmap first = app.draw();
        assertFalse(app.texts().toString(), app.texts().contains("Go"));
        app.start();
        // After start() the splash has been detached from its parent.
        assertNull(app.app().splash.getParent());
        assertTrue(app.texts().contains("Go"));
        Bitmap after = app.draw();
        int x = after.getWidth() / 2, y = after.getHeight() / 3;
        // Either the sampled pixel or the whole bitmap must differ, so the screen really changed
        // after the splash.
        assertTrue(first.getPixel(x, y) != after.getPixel(x, y) || !first.sameAs(after));
    }

    @Test
    public void theSectionsOpenAndCloseAndTheLinksStartTheirIntents() {
        app.start();
        openSettings();
        // Two parents above the Buy premium button is the Premium section's body; its height shows
        // whether the section is open.
        View premium = (View) app.find("Buy premium").getParent().getParent();
        // Premium starts open, so the first click collapses it to zero height and the second opens
        // it again.
        app.click("Premium").work(800);
        assertEquals(0, premium.getHeight());
        app.click("Premium").work(900);
        assertTrue(premium.getHeight() > 0);
        app.click("About").work(600);
        assertTrue(app.app().expanded);
        assertTrue(app.app().viewBox.getHeight() > 0);
        app.click("Contact us");
        // Robolectric records started activities instead of running them, so
        // getNextStartedActivity() returns the mail intent for checking.
        Intent mail = shadowOf(app.app()).getNextStartedActivity();
        assertEquals("mailto:support@studio.example", mail.getDataString());
        app.click("Website");
        assertEquals("https://studio.example", shadowOf(app.app()).getNextStartedActivity().getDataString());
        app.click("About").work(600);
        assertFalse(app.app().expanded);
        // Closing About sets expanded back to false and collapses viewBox to zero height.
        assertEquals(0, app.app().viewBox.getHeight());
    }

    @Test
    public void theInsetsPadTheBarsAndKeepTheSettingsSidePadding() {
        app.start();
        MainActivity activity = app.app();
        // Fakes system bars of 60 px at the top and 40 px at the bottom.
        activity.root.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 60, 0, 40)).build());
        // The settings page takes the top inset but keeps its own 16 dp sides; the account page
        // gets no top padding; the top overlay adds the inset to its own 10 dp.
        assertEquals(60, activity.settingsPage.getPaddingTop());
        assertEquals(activity.dp(16), activity.settingsPage.getPaddingLeft());
        assertEquals(0, activity.accountPage.getPaddingTop());
        assertEquals(activity.dp(10) + 60, activity.overlayTop.getPaddingTop());
    }

    @Test
    public void aThemeSwitchComesBackOnTheSameSeedAndPageWithoutTheSplash() {
        app.start();
        openSettings();
        app.click("Dark theme").work(800);
        MainActivity again = app.app();
        // The activity that comes back has no splash.
        assertNull(again.splash);
        assertEquals(12345L, again.currentSeed.seed);
        assertEquals(Page.SETTINGS, again.currentMode);
        assertEquals(View.VISIBLE, again.settingsPage.getVisibility());
    }

    @Test
    public void systemDefaultAfterEnglishGivesTheSystemsLanguage() {
        app.start();
        // Taken before the app changes language, so the later checks compare against the real
        // system locale.
        Locale system = Locale.getDefault();
        app.type("12345").click("Go").waitForMap().click("Menu").click("Language").click("English").work(800);
        assertEquals(Locale.forLanguageTag("en"), app.app().getResources().getConfiguration().getLocales().get(0));
        app.click("Menu").click("Language").click("System default").work(800);
        // System default must restore that locale both as the JVM default and in the resources'
        // configuration.
        assertEquals(system, Locale.getDefault());
        assertEquals(system, app.app().getResources().getConfiguration().getLocales().get(0));
        assertEquals(12345L, app.app().currentSeed.seed);
    }
}
