/*
 * Checks SeedParser.parse, which answers with a pair holding either a seed or a refusal message,
 * never both. Trimmed numeric text inside the long range is taken as that number, any other text
 * becomes its String.hashCode, and the bedrock flag narrows numbers to the int range. The refusals
 * are compared as the literal English messages.
 */
package app.seed;

import app.layout.ParcelJsonHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.Pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SeedParserTest {
    @Before
    public void context() {
        // Robolectric builds a new application for each test, so the static context is assigned
        // again before every test.
        ParcelJsonHelper.sharedContext = RuntimeEnvironment.getApplication();
    }

    /**
     * The input text doubles as the assertion message, so a failing case names the input that
     * broke it.
     */
    private static void seed(long expected, String text, boolean bedrock) {
        Pair<Long, String> result = SeedParser.parse(text, bedrock);
        assertEquals(text, Long.valueOf(expected), result.getFirst());
        assertNull(result.getSecond());
    }

    private static void refused(String error, String text, boolean bedrock) {
        Pair<Long, String> result = SeedParser.parse(text, bedrock);
        assertNull(text, result.getFirst());
        assertEquals(error, result.getSecond());
    }

    @Test
    public void numbersAreTakenAsTheyAreAndTextsBecomeTheirHash() {
        seed(12345, "12345", false);
        seed(-42, "  -42 ", false);
        seed(Long.MIN_VALUE, "-9223372036854775808", false);
        // One past Long.MAX_VALUE does not parse as a long, so it is hashed as text rather than
        // refused.
        seed("9223372036854775808".hashCode(), "9223372036854775808", false);
        seed("hello world".hashCode(), "hello world", true);
        seed("12a".hashCode(), "12a", false);
    }

    @Test
    public void blankLongAndOutOfRangeBedrockSeedsAreRefused() {
        refused("Enter a seed number or text", "", false);
        refused("Enter a seed number or text", "   ", true);
        // A text of 32 characters is accepted and one of 33 (next line) is refused, so 32 is the
        // inclusive limit.
        seed("abcdefghijklmnopqrstuvwxyz012345".hashCode(), "abcdefghijklmnopqrstuvwxyz012345", false);
        refused("A seed text has at most 32 characters", "abcdefghijklmnopqrstuvwxyz0123456", false);
        seed(Integer.MAX_VALUE, "2147483647", true);
        seed(Integer.MIN_VALUE, "-2147483648", true);
        // For bedrock a number outside the int range is refused rather than hashed, while the same
        // number is accepted for Java below.
        refused("Bedrock seeds run from -2147483648 to 2147483647", "2147483648", true);
        refused("Bedrock seeds run from -2147483648 to 2147483647", "-2147483649", true);
        seed(2147483648L, "2147483648", false);
    }
}
