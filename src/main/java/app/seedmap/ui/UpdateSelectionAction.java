/*
 * Callback that records a chosen value in a shared int holder and then restyles the list's
 * backgrounds from that holder.
 */
package app.seedmap.ui;

import diy.nexushub.seedmap.MainActivity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class UpdateSelectionAction implements Function0 {
    public final Ref.IntRef result;
    public final int value;
    public final ArrayList list;
    public final MainActivity activity;

    public UpdateSelectionAction(Ref.IntRef countdownState, int i, ArrayList arrayList, MainActivity mainActivity) {
        this.result = countdownState;
        this.value = i;
        this.list = arrayList;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        // The holder is written before the restyle call. That call receives the same holder, so it
        // already sees the new value.
        this.result.element = this.value;
        MainActivity.updateSelectionBackground(this.list, this.result, this.activity);
        return Unit.INSTANCE;
    }
}
