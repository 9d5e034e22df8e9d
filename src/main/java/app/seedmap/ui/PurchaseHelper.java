/*
 * Static callbacks for the billing client's purchase results. onPurchasesUpdated takes the pending
 * callback out of HandlerHolder, handles successful purchases, and posts an AdReachabilityCheck
 * with a kind chosen by the response code to the main thread. onQueryPurchases keeps only
 * non-pending purchases of premium products, handles each of them, then fires acknowledgeCallback.
 */
package app.seedmap.ui;

import android.os.Handler;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PurchaseHelper {
    /**
     * Listener for results that need no follow-up; it only rejects null.
     */
    public static void ignoreResult(billing.BillingResult billingResult) {
        Intrinsics.checkNotNullParameter(billingResult, "it");
    }

    public static void onPurchasesUpdated(billing.BillingResult billingResult, List list) {
        Intrinsics.checkNotNullParameter(billingResult, "r");
        Handler handler = HandlerHolder.mainHandler;
        Function1 intCallback = HandlerHolder.pendingCallback;
        // The callback is cleared before use, so a later update with no launch in between receives
        // a null callback instead of reusing this one.
        HandlerHolder.pendingCallback = null;
        int code = billingResult.responseCode;
        if (code == 0) {
            // On success a null list is allowed, and kind 1 is posted only after every purchase
            // has been handled.
            if (list != null) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    HandlerHolder.handlePurchase((Purchase) it.next());
                }
            }
            handler.post(new AdReachabilityCheck(intCallback, 1));
            return;
        }
        // Code 1 (user cancelled) posts kind 4. Code 7 (already owned) re-queries purchases first;
        // any other code posts kind 3.
        if (code == 1) handler.post(new AdReachabilityCheck(intCallback, 4));
        if (code != 1) {
            if (code != 7) {
                handler.post(new AdReachabilityCheck(intCallback, 3));
                return;
            } else {
                HandlerHolder.queryExistingPurchases();
                handler.post(new AdReachabilityCheck(intCallback, 2));
                return;
            }
        }
    }

    public static void onQueryPurchases(billing.BillingResult billingResult, List list) {
        Intrinsics.checkNotNullParameter(billingResult, "r");
        Intrinsics.checkNotNullParameter(list, "list");
        // A failed query does nothing, not even invoke acknowledgeCallback.
        if (billingResult.responseCode != 0) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            Purchase purchase = (Purchase) next;
            ArrayList products = purchase.a();
            int size = products.size();
            for (int i = 0; i < size; i++) {
                // Each purchase is judged by its first premium product. The break stops further
                // product checks, so a purchase is added at most once.
                if (Entitlements.premiumProducts.contains((String) products.get(i))) {
                    // a raw purchase state of 4 means pending
                    if (purchase.c.optInt("purchaseState", 1) != 4) {
                        arrayList.add(next);
                    }
                    break;
                }
            }
        }
        Handler handler = HandlerHolder.mainHandler;
        Iterator it3 = arrayList.iterator();
        while (it3.hasNext()) {
            HandlerHolder.handlePurchase((Purchase) it3.next());
        }
        // Invoked once for every successful query, even when no premium purchase was found.
        HandlerHolder.acknowledgeCallback.invoke();
    }
}
