/*
 * Keeps fixed tables of game versions for the Java and Bedrock editions, newest first, and of
 * version labels grouped by release. parseVersion turns a dotted label into a catalog key by
 * per-edition rules, then resolves it with findVersion, which returns the first entry of the
 * edition's list when the key is absent. findEquivalentVersion goes the other way, choosing a
 * label whose parsed key matches a given version. List order matters: the first version entry is
 * the fallback, and the first matching label is the default choice.
 */
package app.seedmap.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

// Supported game versions, newest first, and the version labels offered per group.
public abstract class VersionCatalog {
    /**
     * Keys here must match the strings parseVersion builds, or lookups fall back to the first
     * entry.
     */
    public static final List javaVersions = CollectionsKt.listOf(new GameVersion[]{
            new GameVersion("j-1.21.4", "1.21 WD", "1.21.4 and newer", "The Garden Awakens", "Pale gardens"),
            new GameVersion("j-1.21.2", "1.21.3", "1.21.2 \u2013 1.21.3", "Bundles of Bravery", "New world spawn rules"),
            new GameVersion("j-1.21", "1.21.1", "1.21 \u2013 1.21.1", "Tricky Trials", "Trial chambers"),
            new GameVersion("j-1.20", "1.20.6", "1.20 \u2013 1.20.6", "Trails & Tales", "Cherry groves, trail ruins"),
            new GameVersion("j-1.19.3", "1.19.4", "1.19.3 \u2013 1.19.4", "The Wild Update", "Deep dark, mangroves"),
            new GameVersion("j-1.19", "1.19.2", "1.19 \u2013 1.19.2", "The Wild Update", "Ancient cities"),
            new GameVersion("j-1.18", "1.18.2", "1.18 \u2013 1.18.2", "Caves & Cliffs II", "New mountains and caves")});
    public static final List bedrockVersions = CollectionsKt.listOf(new GameVersion[]{
            new GameVersion("b-1.21.50", "1.21 WD", "1.21.50 and newer", "The Garden Awakens", "Pale gardens"),
            new GameVersion("b-1.21", "1.21.3", "1.21.0 \u2013 1.21.44", "Tricky Trials", "Bundles of Bravery included"),
            new GameVersion("b-1.20", "1.20.6", "1.20.0 \u2013 1.20.81", "Trails & Tales", "Cherry groves"),
            new GameVersion("b-1.19", "1.19.4", "1.19.0 \u2013 1.19.83", "The Wild Update", "Deep dark, mangroves"),
            new GameVersion("b-1.18", "1.18.2", "1.18.0 \u2013 1.18.33", "Caves & Cliffs II", "New mountains and caves")});
    /**
     * Labels are read in this order when findEquivalentVersion looks for the first label that
     * matches.
     */
    public static final List javaVersionGroups = CollectionsKt.listOf(new VersionGroup[]{
            new VersionGroup("26.x", CollectionsKt.listOf(new String[]{"26.3", "26.2", "26.1"})),
            new VersionGroup("1.21 \u00b7 Tricky Trials", CollectionsKt.listOf(new String[]{"1.21.11", "1.21.10", "1.21.9", "1.21.8", "1.21.7", "1.21.6", "1.21.5", "1.21.4", "1.21.3", "1.21.2", "1.21.1", "1.21"})),
            new VersionGroup("1.20 \u00b7 Trails & Tales", CollectionsKt.listOf(new String[]{"1.20.6", "1.20.5", "1.20.4", "1.20.3", "1.20.2", "1.20.1", "1.20"})),
            new VersionGroup("1.19 \u00b7 The Wild Update", CollectionsKt.listOf(new String[]{"1.19.4", "1.19.3", "1.19.2", "1.19.1", "1.19"})),
            new VersionGroup("1.18 \u00b7 Caves & Cliffs II", CollectionsKt.listOf(new String[]{"1.18.2", "1.18.1", "1.18"}))});
    public static final List bedrockVersionGroups = CollectionsKt.listOf(new VersionGroup[]{
            new VersionGroup("1.26", CollectionsKt.listOf(new String[]{"1.26.60", "1.26.50", "1.26.40", "1.26.30", "1.26.20", "1.26.10", "1.26.0"})),
            new VersionGroup("1.21 \u00b7 Tricky Trials", CollectionsKt.listOf(new String[]{"1.21.130", "1.21.120", "1.21.110", "1.21.100", "1.21.90", "1.21.80", "1.21.70", "1.21.60", "1.21.50", "1.21.40", "1.21.30", "1.21.20", "1.21.0"})),
            new VersionGroup("1.20 \u00b7 Trails & Tales", CollectionsKt.listOf(new String[]{"1.20.80", "1.20.70", "1.20.60", "1.20.50", "1.20.40", "1.20.30", "1.20.10", "1.20.0"})),
            new VersionGroup("1.19 \u00b7 The Wild Update", CollectionsKt.listOf(new String[]{"1.19.80", "1.19.70", "1.19.60", "1.19.50", "1.19.40", "1.19.30", "1.19.20", "1.19.0"})),
            new VersionGroup("1.18 \u00b7 Caves & Cliffs II", CollectionsKt.listOf(new String[]{"1.18.30", "1.18.10", "1.18.0"}))});

    // Maps a version label such as "1.20.4" to the catalog entry covering it.
    public static GameVersion parseVersion(String label, boolean bedrock) {
        Object zero = 0;
        Intrinsics.checkNotNullParameter(label, "label");
        // Parts that are not integers count as 0, so "1.20.x" becomes [1, 20, 0].
        Iterable parts = StringsKt.split(label, new char[]{'.'}, false, 0);
        ArrayList segments = new ArrayList<>();
        for (String part : (Iterable<String>) parts) {
            Integer value = StringsKt.toIntOrNull(part);
            segments.add(Integer.valueOf(value != null ? value.intValue() : 0));
        }
        // A missing major defaults to 1, and a missing minor or patch to 0.
        int maj = ((Number) (segments.size() > 0 ? segments.get(0) : Integer.valueOf(1))).intValue();
        int min = ((Number) (1 < segments.size() ? segments.get(1) : zero)).intValue();
        int patch = ((Number) (2 < segments.size() ? segments.get(2) : zero)).intValue();
        String targetKey;
        if (bedrock) {
            targetKey = "b-1.21.50";
            // Bedrock: "1.20.80" gives "b-1.20" and "1.21.44" gives "b-1.21", while "1.21.50" or
            // "1.26.0" (minor above 21) keep "b-1.21.50".
            if (maj <= 1 && min <= 21) {
                if (min == 21) {
                    if (patch < 50) {
                        targetKey = "b-1.21";
                    }
                } else {
                    targetKey = "b-1." + min;
                }
            }
        } else {
            targetKey = "j-1.21.4";
            // Java: a major above 1, such as "26.1", keeps "j-1.21.4". "1.21.3" gives "j-1.21.2",
            // "1.21.1" gives "j-1.21", "1.19.4" gives "j-1.19.3" and "1.20.6" gives "j-1.20".
            if (maj <= 1) {
                if (min == 21) {
                    if (patch < 4) {
                        targetKey = patch >= 2 ? "j-1.21.2" : "j-1.21";
                    }
                } else if (min == 19) {
                    targetKey = patch >= 3 ? "j-1.19.3" : "j-1.19";
                } else {
                    // Any other minor is used as is; a key such as "j-1.22" that is not in the
                    // catalog resolves to the newest Java entry through findVersion.
                    targetKey = "j-1." + min;
                }
            }
        }
        return findVersion(targetKey, bedrock);
    }

    // Unknown keys fall back to the newest version of the edition.
    public static GameVersion findVersion(String key, boolean bedrock) {
        List javaList = VersionCatalog.javaVersions;
        List bedrockList = VersionCatalog.bedrockVersions;
        Iterator it = (bedrock ? bedrockList : javaList).iterator();
        Object candidate;
        do {
            if (!it.hasNext()) {
                candidate = null;
                break;
            }
            candidate = it.next();
        } while (!((GameVersion) candidate).key.equals(key));
        GameVersion found = (GameVersion) candidate;
        if (found == null) {
            List fallback = bedrock ? bedrockList : javaList;
            // Only an empty edition list can reach this throw, and both static lists have entries.
            if (fallback.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }
            return (GameVersion) fallback.get(0);
        }
        return found;
    }

    // Returns the preferred label if it belongs to v, else the first listed label that does.
    public static String findEquivalentVersion(GameVersion v, boolean isBedrock, String preferred) {
        Intrinsics.checkNotNullParameter(v, "v");
        String str = v.key;
        // All groups of the edition are flattened into one label list in catalog order.
        Iterable groups = isBedrock ? bedrockVersionGroups : javaVersionGroups;
        ArrayList labels = new ArrayList<>();
        for (VersionGroup g : (Iterable<VersionGroup>) groups) {
            CollectionsKt.addAll(labels, g.versions);
        }
        if (preferred != null) {
            // The preferred label is kept only if it is listed and parses back to v. For v =
            // "j-1.21.2", "1.21.3" is kept but "1.21.5" is dropped because it parses to
            // "j-1.21.4".
            if (!labels.contains(preferred) || !parseVersion(preferred, isBedrock).key.equals(str)) {
                preferred = null;
            }
            if (preferred != null) {
                return preferred;
            }
        }
        int size = labels.size();
        int i = 0;
        while (i < size) {
            String label = (String) labels.get(i);
            i++;
            // For v = "j-1.21.2", every 26.x label and "1.21.11" down to "1.21.4" parse to
            // "j-1.21.4", so "1.21.3" is returned; for "j-1.21.4" the result is "26.3".
            if (parseVersion(label, isBedrock).key.equals(str)) {
                return label;
            }
        }
        // Reached only when no label in the edition's groups parses to v's key.
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }
}
