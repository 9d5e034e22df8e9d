// Stand-in for the User Messaging Platform consent form (outside code, not available here).
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
