// Stand-in for the User Messaging Platform consent update request (outside code, not available
// here). The update always succeeds; the success listener is called on the main thread.
package a0;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import status.BillingReadiness;

public final class n_2 implements Runnable {
    public final p1.c_2 client;
    public final Activity activity;
    public final p1.b_2 params;
    public final BillingReadiness.OnConsentInfoUpdateSuccessListener success;
    public final BillingReadiness.OnConsentInfoUpdateFailureListener failure;
    public final int kind;
    public final boolean flag;

    public n_2(p1.c_2 client, Activity activity, p1.b_2 params, BillingReadiness.OnConsentInfoUpdateSuccessListener success, BillingReadiness.OnConsentInfoUpdateFailureListener failure, int kind, boolean flag) {
        this.client = client;
        this.activity = activity;
        this.params = params;
        this.success = success;
        this.failure = failure;
        this.kind = kind;
        this.flag = flag;
    }

    /**
     * The client, activity, params, kind, flag and failure listener are never read, so nothing is
     * requested and failure is never reported, unlike the UMP SDK, which fetches consent
     * information over the network and calls the failure listener when that fails.
     */
    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                success.onConsentInfoUpdateSuccess();
            }
        });
    }
}
