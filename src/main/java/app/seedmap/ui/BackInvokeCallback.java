package app.seedmap.ui;

import android.window.OnBackInvokedCallback;

import diy.nexushub.seedmap.MainActivity;

// Finishes the activity when it has nothing left to navigate back from.
public final class BackInvokeCallback implements OnBackInvokedCallback {
    public final MainActivity activity;

    public BackInvokeCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onBackInvoked() {
        MainActivity mainActivity = this.activity;
        // Back exits the activity only when navigateBack reports there was nothing left to close.
        if (!mainActivity.navigateBack()) {
            mainActivity.finish();
        }
    }
}
