// Stand-in for the Play Billing purchase flow parameters (outside code, not available here).
package flow;

import com.google.android.gms.internal.play_billing.p_2;

import handlers.ErrorSink;

import java.util.ArrayList;

public final class BillingFlowBuilder {
    public boolean hasPackageName;
    public ErrorSink options;
    public ArrayList extras;
    public p_2 productParams;

    public BillingFlowBuilder(int kind) {
    }
}
