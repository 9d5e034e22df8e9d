/*
 * Callback that toggles the found state of one point for the current seed, reloads the map's found
 * set and cancels any pending countdown. When the point becomes found, it plays a click, updates
 * the status view with true, and starts a countdown from 10 that is first posted one second later.
 * When the point becomes unfound, it only updates the status view with false.
 */
package app.seedmap.ui;

import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import diy.nexushub.seedmap.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import app.ui.ThemeHelper;

public final class SearchCountdownAction implements Function0 {
    public final MainActivity activity;
    public final Poi poi;
    public final int blockX;
    public final int blockZ;
    public final Ref.ObjectRef pending;
    public final LinearLayout container;
    public final TextView label;
    public final LinearLayout panel;
    public final int[] values;
    public SearchCountdownAction(MainActivity mainActivity, Poi mapPoint, int i, int i2, Ref.ObjectRef animatorHolder, LinearLayout linearLayout, TextView textView, LinearLayout linearLayout2, int[] iArr) {
        this.activity = mainActivity;
        this.poi = mapPoint;
        this.blockX = i;
        this.blockZ = i2;
        this.pending = animatorHolder;
        this.container = linearLayout;
        this.label = textView;
        this.panel = linearLayout2;
        this.values = iArr;
    }

    @Override
    public final Object invoke() {
        MainActivity mainActivity = this.activity;
        Seed buttonState = mainActivity.currentSeed;
        Handler handler = mainActivity.handler;
        // Without a current seed nothing happens at all; a pending countdown is not even
        // cancelled.
        if (buttonState != null) {
            // Found key is "id:blockX:blockZ", e.g. blockX 12 and blockZ -3 give "id:12:-3".
            String str = this.poi.id + ":" + this.blockX + ":" + this.blockZ;
            boolean found = mainActivity.getDatabase().toggleFound(buttonState, str);
            MapView mapView = mainActivity.map;
            if (mapView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("map");
                throw null;
            }
            // The whole found set is reloaded from storage rather than patched, so the map shows
            // exactly what toggleFound stored.
            mapView.setFound(mainActivity.getDatabase().getFound(buttonState));
            Ref.ObjectRef animatorHolder = this.pending;
            Runnable runnable = (Runnable) animatorHolder.element;
            // The shared holder keeps at most one scheduled countdown. The old one is removed and
            // the holder cleared before a new one may be stored, so repeated taps don't stack
            // countdowns.
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
            animatorHolder.element = null;
            LinearLayout linearLayout = this.container;
            TextView textView = this.label;
            LinearLayout linearLayout2 = this.panel;
            if (found) {
                ThemeHelper.playClickSound(mainActivity);
                Ref.IntRef countdownState = new Ref.IntRef();
                countdownState.element = 10;
                MainActivity.updateStatusView(linearLayout, mainActivity, textView, linearLayout2, true);
                CountdownRunnable countdownRunnable = new CountdownRunnable(countdownState, textView, mainActivity, animatorHolder, linearLayout2, this.values);
                // The runnable is stored before it is posted, so a later tap can cancel it through
                // the same holder.
                animatorHolder.element = countdownRunnable;
                handler.postDelayed(countdownRunnable, 1000L);
            } else {
                MainActivity.updateStatusView(linearLayout, mainActivity, textView, linearLayout2, false);
            }
        }
        return Unit.INSTANCE;
    }
}
