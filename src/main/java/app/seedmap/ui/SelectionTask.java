/*
 * Tab-click callback: when its tab index differs from the shared current index, it records the new
 * index, asks MainActivity.updateTabSelection to redraw the tabs with the animate flag set, then
 * reports the index to the listener.
 */
package app.seedmap.ui;

import android.view.View;
import android.widget.FrameLayout;

import diy.nexushub.seedmap.MainActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class SelectionTask implements Function0 {
    public final int index;
    public final Ref.IntRef state;
    public final ActionCallback listener;
    public final FrameLayout container;
    public final List items;
    public final ArrayList selected;
    public final View view;
    public SelectionTask(int index, Ref.IntRef state, ActionCallback listener, FrameLayout container, List items, ArrayList selected, View view) {
        this.index = index;
        this.state = state;
        this.listener = listener;
        this.container = container;
        this.items = items;
        this.selected = selected;
        this.view = view;
    }

    @Override
    public final Object invoke() {
        // Tapping the tab that is already selected does nothing, so the listener fires only on a
        // real change.
        if (index != state.element) {
            // The index is stored before the redraw because updateTabSelection receives the same
            // holder.
            state.element = index;
            MainActivity.updateTabSelection(container, items, selected, view, state, true);
            listener.invoke(index);
        }
        return Unit.INSTANCE;
    }
}
