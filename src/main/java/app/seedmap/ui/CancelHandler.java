/*
 * Clears the shared AdManager loading flag, then notifies the stored ButtonEnable listener.
 */
package app.seedmap.ui;

public final class CancelHandler {
    public final ButtonEnable listener;

    public CancelHandler(ButtonEnable listener) {
        this.listener = listener;
    }

    public final void stop() {
        AdManager.loading = false;
        this.listener.invoke();
    }
}
