// Stand-in for the Play Billing connection listener (outside code, not available here).
package com.android.billingclient.api;

import billing.BillingResult;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
