/*
 * Wraps a Kotlin no-argument function as a Runnable; each run invokes the stored callback once.
 */
package app.seedmap.ui;

import kotlin.jvm.functions.Function0;

public final class CallbackRunner implements Runnable {
    public final int classId;
    public final Function0 callback;

    public CallbackRunner(Function0 callback, int id) {
        this.classId = id;
        this.callback = callback;
    }

    public final void run() {
        Function0 action;
        // Whatever the classId, a null callback makes run return without invoking anything.
        switch (this.classId) {
            case 0:
                action = this.callback;
                if (action == null) return;
                break;
            default:
                action = this.callback;
                if (action == null) return;
                break;
        }
        action.invoke();
    }
}
