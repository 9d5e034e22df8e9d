// Stand-in for the Play Billing purchase listener (outside code, not available here): the client
// reports the end of each purchase flow through it.
package com.android.billingclient.api;

import billing.BillingResult;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
