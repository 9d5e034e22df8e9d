/*
 * Checks that a freshly started app shows the start screen with its seed field and hint, plus the
 * Java, Bedrock, version, Random, Go and saved-seeds controls, matched by their texts. Unlike the
 * other classes, it runs without native graphics mode.
 */
package diy.nexushub.seedmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartScreenTest {
    private final AppDriver app = new AppDriver().start();

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void theStartScreenShowsTheSeedForm() {
        MainActivity activity = app.app();
        assertTrue(activity.start.isShown());
        assertTrue(activity.seedInput.isShown());
        assertEquals("Seed number or text", activity.seedInput.getHint().toString());
        assertTrue(app.texts().containsAll(Arrays.asList("Java", "Bedrock", "Java 26.3", "Random", "Go", "Saved and recent seeds")));
    }
}
