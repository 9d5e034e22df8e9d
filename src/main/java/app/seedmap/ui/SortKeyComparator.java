/*
 * Orders Integer indices by the BiomeNames.displayName of the entry at each index in view.names,
 * ascending.
 */
package app.seedmap.ui;

import java.util.Comparator;
import java.util.Objects;

import kotlin.comparisons.ComparisonsKt;

// Compares indices by the sort keys of the matching names in BiomeColours
public final class SortKeyComparator implements Comparator {
    public final int actionId;
    public final BiomeColours view;

    /**
     * Both actionId variants compare the same way: each object is an index into
     * names.
     */
    public SortKeyComparator(BiomeColours view, int actionId) {
        this.actionId = actionId;
        this.view = view;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        switch (this.actionId) {
            case 0: {
                int index = ((Number) obj).intValue();
                BiomeColours params = this.view;
                // names must be a String[]; an index outside it throws
                // ArrayIndexOutOfBoundsException.
                String name = ((String[]) params.names)[index];
                // A null entry throws NullPointerException before any display name is looked up.
                Objects.requireNonNull(name);
                String key = BiomeNames.displayName(name);
                int index2 = ((Number) obj2).intValue();
                String name2 = ((String[]) params.names)[index2];
                Objects.requireNonNull(name2);
                // Strings compare with compareTo, so the order is lexicographic and
                // case-sensitive.
                return ComparisonsKt.compareValues(key, BiomeNames.displayName(name2));
            }
            default: {
                int index = ((Number) obj).intValue();
                String[] names = (String[]) this.view.names;
                String name = names[index];
                Objects.requireNonNull(name);
                String key = BiomeNames.displayName(name);
                String name2 = names[((Number) obj2).intValue()];
                Objects.requireNonNull(name2);
                return ComparisonsKt.compareValues(key, BiomeNames.displayName(name2));
            }
        }
    }
}
