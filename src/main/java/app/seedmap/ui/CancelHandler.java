package app.seedmap.ui;

public final class CancelHandler {
    public final MainActionRunner listener;

    public CancelHandler(MainActionRunner listener) {
        this.listener = listener;
    }

    /**
     * Clears the loading flag before the listener runs, so the listener sees loading as false.
     */
    public final void stop() {
        AdManager.loading = false;
        this.listener.invoke();
    }
}
