package app.seedmap.ui;

// Outcome of trying to show an ad.
public enum AdResult { REWARDED, CLOSED_EARLY, NO_AD }
