// Stand-in for the User Messaging Platform consent information (outside code, not available
// here). isReady() is canRequestAds.
package status;

import com.google.android.ump.FormError;

public interface BillingReadiness {
    boolean isReady();

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
