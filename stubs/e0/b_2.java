// Stand-in for the Play Billing client (outside code, not available here): o() is isReady, d()
// is startConnection.
package e0;

import com.android.billingclient.api.BillingClientStateListener;

public abstract class b_2 {
    public abstract boolean o();

    public abstract void d(BillingClientStateListener listener);
}
