/*
 * Checks VersionCatalog, whose entries carry keys prefixed "j-" for Java and "b-" for bedrock.
 * parseVersion maps a label to the newest entry not newer than it, and labels past the newest
 * entry map to the newest. findVersion falls back to the newest entry for an unknown or null key.
 * findEquivalentVersion gives an entry a label, keeping a preferred label only in the cases the
 * last test shows.
 */
package app.seedmap.ui;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class VersionCatalogTest {
    private static String key(String label, boolean bedrock) {
        return VersionCatalog.parseVersion(label, bedrock).key;
    }

    @Test
    public void javaLabelsMapToTheEntryCoveringThem() {
        // "26.1" and "1.21.11" lie past the newest Java entry, so both map to j-1.21.4.
        assertEquals("j-1.21.4", key("26.1", false));
        assertEquals("j-1.21.4", key("1.21.11", false));
        assertEquals("j-1.21.4", key("1.21.4", false));
        // 1.21.3 falls between the 1.21.2 and 1.21.4 entries, so it takes the lower one.
        assertEquals("j-1.21.2", key("1.21.3", false));
        assertEquals("j-1.21.2", key("1.21.2", false));
        assertEquals("j-1.21", key("1.21.1", false));
        assertEquals("j-1.21", key("1.21", false));
        assertEquals("j-1.20", key("1.20.6", false));
        assertEquals("j-1.19.3", key("1.19.3", false));
        assertEquals("j-1.19", key("1.19.2", false));
        assertEquals("j-1.18", key("1.18", false));
    }

    @Test
    public void bedrockLabelsMapToTheEntryCoveringThem() {
        assertEquals("b-1.21.50", key("1.26.60", true));
        assertEquals("b-1.21.50", key("1.21.50", true));
        // 1.21.44 is below 1.21.50, so it drops to the b-1.21 entry.
        assertEquals("b-1.21", key("1.21.44", true));
        assertEquals("b-1.21", key("1.21.0", true));
        assertEquals("b-1.20", key("1.20.80", true));
        assertEquals("b-1.18", key("1.18.0", true));
    }

    @Test
    public void unknownKeysFallBackToTheNewestVersion() {
        assertEquals("j-1.21.4", VersionCatalog.findVersion("j-9", false).key);
        assertEquals("b-1.21.50", VersionCatalog.findVersion(null, true).key);
        assertEquals("b-1.20", VersionCatalog.findVersion("b-1.20", true).key);
    }

    @Test
    public void everyVersionHasALabelAndAPreferredLabelIsKeptOnlyWhenItFits() {
        for (boolean bedrock : new boolean[]{false, true}) {
            List<?> versions = bedrock ? VersionCatalog.bedrockVersions : VersionCatalog.javaVersions;
            for (Object item : versions) {
                GameVersion version = (GameVersion) item;
                // Round trip: the label produced for each entry must parse back to that same
                // entry's key.
                String label = VersionCatalog.findEquivalentVersion(version, bedrock, null);
                assertEquals(version.key, key(label, bedrock));
            }
        }
        GameVersion v120 = VersionCatalog.findVersion("j-1.20", false);
        assertEquals("1.20.4", VersionCatalog.findEquivalentVersion(v120, false, "1.20.4"));
        // A label belonging to another entry (1.19.4), or one that is numerically inside the range
        // but not kept (1.20.99), is replaced by "1.20.6".
        assertEquals("1.20.6", VersionCatalog.findEquivalentVersion(v120, false, "1.19.4"));
        assertEquals("1.20.6", VersionCatalog.findEquivalentVersion(v120, false, "1.20.99"));
    }
}
