package app.seedmap.ui;

/**
 * Hands the stored flag, boxed, to the callback when run, e.g. once posted to a Handler.
 */
public final class BoolCallbackRunnable implements Runnable {
    public final functions.IntCallback callback;
    public final boolean value;

    public BoolCallbackRunnable(functions.IntCallback callback, boolean value) {
        this.callback = callback;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        functions.IntCallback intCallback = this.callback;
        Boolean boxed = this.value;
        intCallback.accept(boxed);
    }
}
