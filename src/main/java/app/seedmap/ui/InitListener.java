/*
 * A completion callback for Mobile Ads initialisation that writes a single debug log line.
 */
package app.seedmap.ui;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Mobile Ads initialisation listener; the status is only logged.
 */
public final class InitListener implements OnInitializationCompleteListener {
    public InitListener() {
    }

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        // The status argument is not read, so the same line is logged however the adapters report.
        Log.d("SeedMapperAds", "Mobile Ads initialised");
    }
}
