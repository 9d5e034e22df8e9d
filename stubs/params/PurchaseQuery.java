// Stand-in for the Play Billing purchase query (outside code, not available here): answers the
// app's PurchaseHelper on the main thread with the user's purchases (OK), or with none when the
// client is not connected.
package params;

import app.seedmap.ui.PurchaseHelper;

import billing.BillingResult;
import billing.ThreadConfig;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class PurchaseQuery implements Callable<Object> {
    public final ThreadConfig client;
    public final PurchaseHelper listener;

    public PurchaseQuery(ThreadConfig client, PurchaseHelper listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Object call() {
        final BillingResult result = client.o() ? new BillingResult(0, "") : client.disconnectedResult();
        final ArrayList purchases = new ArrayList(client.o() ? client.ownedPurchases() : new ArrayList());
        client.getHandler().post(new Runnable() {
            @Override
            public void run() {
                PurchaseHelper.onQueryPurchases(result, purchases);
            }
        });
        return null;
    }
}
