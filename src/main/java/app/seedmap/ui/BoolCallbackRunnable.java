/*
 * Runnable that calls a one-argument callback with a fixed boolean, so a Function1 call can be
 * posted to a Handler or executor; the boolean is boxed only when run executes.
 */
package app.seedmap.ui;

import kotlin.jvm.functions.Function1;

public final class BoolCallbackRunnable implements Runnable {
    public final Function1 callback;
    public final boolean value;

    public BoolCallbackRunnable(Function1 callback, boolean value) {
        this.callback = callback;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Function1 intCallback = this.callback;
        Boolean boxed = this.value;
        intCallback.invoke(boxed);
    }
}
