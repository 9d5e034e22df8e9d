/*
 * Builds a readable biome name from an underscore id one word at a time, with one capitalising
 * TransformFunction reused for every word.
 */
package app.seedmap.ui;

/**
 * Display names for the engine's biome ids.
 */
public final class BiomeNames {
    private BiomeNames() {
    }

    /**
     * Turns a biome id such as "snowy_plains" into "Snowy Plains": words split at '_', each
     * capitalised by TransformFunction mode 0.
     */
    public static String displayName(String id) {
        StringBuilder name = new StringBuilder();
        TransformFunction capitalise = new TransformFunction(0);
        for (String word : id.split("_")) {
            // The space goes before every word except the first, so no leading or trailing space
            // appears.
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append((String) capitalise.invoke(word));
        }
        return name.toString();
    }
}
