/*
 * Handles a failed consent-info update by continuing straight to the runner.
 */
package app.seedmap.ui;

import com.google.android.ump.FormError;

import kotlin.jvm.functions.Function0;

import status.BillingReadiness;

/**
 * Consent update failure listener. kind 0: runs the runner anyway, which asks canRequestAds
 * itself.
 */
public final class JdCallbackHandler implements BillingReadiness.OnConsentInfoUpdateFailureListener {
    public final int kind;
    public final Function0 runner;

    public JdCallbackHandler(int kind, Function0 runner) {
        this.kind = kind;
        this.runner = runner;
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError error) {
        // The FormError is not read, so a failed update leads to the same runner call as a
        // dismissed form.
        runner.invoke();
    }
}
