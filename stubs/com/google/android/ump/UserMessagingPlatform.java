// Stand-in for the User Messaging Platform entry point (outside code, not available here). Consent
// is never required here, so no form is shown and the listener is told at once.
package com.google.android.ump;

import android.app.Activity;

public final class UserMessagingPlatform {
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // Unlike this stub, the UMP method loads the consent form and, where consent is required,
        // shows it before calling the listener.
        listener.onConsentFormDismissed(null);
    }
}
