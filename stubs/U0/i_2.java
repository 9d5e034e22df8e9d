// Stand-in for a merged library class (outside code, not available here): kind 13 is the Mobile
// Ads request builder, kind 1 the Play Billing connection listener that runs its action (a kotlin
// Function0) once the connection setup has finished, well or not: the action checks the client.
package U0;

import billing.BillingResult;

import com.android.billingclient.api.BillingClientStateListener;

import kotlin.jvm.functions.Function0;

public final class i_2 implements BillingClientStateListener {
    public final int kind;
    public final Object target;

    public i_2(int kind) {
        this(kind, null);
    }

    public i_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Only kind 1 reacts in this stub. For kind 13 the class keeps only its kind and builds no ad
     * request, unlike the merged library class.
     */
    @Override
    public void onBillingSetupFinished(BillingResult result) {
        if (kind == 1) {
            ((Function0) target).invoke();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
