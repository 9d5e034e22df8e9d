/*
 * Delivers a finished search result to the activity only if it still matches the current request.
 * The generation counter, seed state and pending query are each compared to the activity's current
 * values, so a result that arrives after the user changed any of them is dropped.
 */
package app.seedmap.ui;

import diy.nexushub.seedmap.MainActivity;

import java.util.List;

public final class ApplyResultRunnable implements Runnable {
    public final MainActivity activity;
    public final int generation;
    public final BiomeColours request;
    public final Poi query;
    public final List results;
    public final boolean forceUpdate;
    public final int delay;

    public ApplyResultRunnable(MainActivity activity, int generation, BiomeColours request, Poi query, List results, boolean forceUpdate, int delay) {
        this.activity = activity;
        this.generation = generation;
        this.request = request;
        this.query = query;
        this.results = results;
        this.forceUpdate = forceUpdate;
        this.delay = delay;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        int generation = this.generation;
        BiomeColours biomeColours = this.request;
        // The == comparisons on request and query check object identity, so an equal but newly
        // built object still counts as a change.
        if (mainActivity.activeRequests == generation && mainActivity.seedState == biomeColours && mainActivity.pendingSearch == this.query) {
            mainActivity.items = this.results;
            // With forceUpdate the refresh gets a delay of 0; otherwise it gets the stored delay.
            // For example, delay 300 with forceUpdate false calls refreshSearchResults(300).
            mainActivity.refreshSearchResults(this.forceUpdate ? 0 : this.delay);
        }
    }
}
