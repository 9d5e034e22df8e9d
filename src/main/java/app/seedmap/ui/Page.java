/*
 * MAP is declared first, so it has ordinal 0 and SETTINGS ordinal 1.
 */
package app.seedmap.ui;

/**
 * The pages of the main screen, each shown by MainActivity.showPage.
 */
public enum Page {
    MAP,
    SETTINGS
}
