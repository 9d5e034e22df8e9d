package app.seedmap.ui;

import android.window.OnBackInvokedDispatcher;

/**
 * Registers a back-invoked callback at the default priority.
 */
public abstract class BackCallbackHelper {
    /**
     * Callbacks registered at a higher priority are invoked before this one.
     */
    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, BackInvokeCallback cb) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, cb);
    }
}
