package f1;

import app.seedmap.ui.TransformFunction;

/**
 * Display names for the engine's biome ids.
 */
public final class e_2 {
    private e_2() {
    }

    /**
     * Turns a biome id such as "snowy_plains" into "Snowy Plains": words split at '_', each
     * capitalised by TransformFunction mode 0.
     */
    public static String j(String id) {
        StringBuilder name = new StringBuilder();
        TransformFunction capitalise = new TransformFunction(0);
        for (String word : id.split("_")) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append((String) capitalise.invoke(word));
        }
        return name.toString();
    }
}
