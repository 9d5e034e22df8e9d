// Stand-in for the Play Billing query timeout task (outside code, not available here): tells the
// app's PurchaseHelper that the query timed out (SERVICE_TIMEOUT, -3) with no purchases.
package billing;

import app.seedmap.ui.PurchaseHelper;

import java.util.ArrayList;

public final class RetryRunnable implements Runnable {
    public final ThreadConfig client;
    public final PurchaseHelper listener;
    public final int kind;

    public RetryRunnable(ThreadConfig client, PurchaseHelper listener, int kind) {
        this.client = client;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        PurchaseHelper.onQueryPurchases(new BillingResult(-3, "Timeout."), new ArrayList());
    }
}
