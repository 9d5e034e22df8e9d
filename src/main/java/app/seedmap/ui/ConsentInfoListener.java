/*
 * Handles the success side of a consent-info update. It asks the User Messaging Platform to load
 * and show a form if one is required, and registers itself as that form's dismissal listener. The
 * same runner then continues the flow whichever way the form ends.
 */
package app.seedmap.ui;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import kotlin.jvm.functions.Function0;

import status.BillingReadiness;

/**
 * Consent update success listener. kind 0: shows the consent form when one is required, then runs
 * the runner once the form is closed (or at once when none is needed).
 */
public final class ConsentInfoListener implements BillingReadiness.OnConsentInfoUpdateSuccessListener, ConsentForm.OnConsentFormDismissedListener {
    public final int kind;
    public final Activity activity;
    public final Function0 runner;

    public ConsentInfoListener(int kind, Activity activity, Function0 runner) {
        this.kind = kind;
        this.activity = activity;
        this.runner = runner;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, this);
    }

    @Override
    public final void onConsentFormDismissed(FormError error) {
        // A form error is not checked here; the runner asks canRequestAds itself.
        runner.invoke();
    }
}
