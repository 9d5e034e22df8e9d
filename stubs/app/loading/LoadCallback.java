// Stand-in for the Mobile Ads SDK ad load callback (outside code, not available here).
package app.loading;

import app.errors.LoadError;

public abstract class LoadCallback {
    public void onAdLoaded(Object ad) {
    }

    public void onAdFailedToLoad(LoadError error) {
    }
}
