/*
 * Holds the process-wide billing state that the purchase code shares: the client, the loaded
 * product details, the callback waiting for a purchase result, and a main-thread Handler for
 * posting results. handlePurchase turns one purchase of a premium product into an optional
 * acknowledgement plus a JSON body passed to purchaseCallback. queryExistingPurchases asks the
 * client for owned purchases and routes the answer to PurchaseHelper.onQueryPurchases.
 */
package app.seedmap.ui;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import org.json.JSONObject;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class HandlerHolder {
    public static billing.ThreadConfig billingClient = null;
    /**
     * Set when a purchase flow is launched, and taken and nulled by
     * PurchaseHelper.onPurchasesUpdated, so each launch is answered at most once.
     */
    public static Function1 pendingCallback = null;
    public static billing.ProductDetails productDetails = null;
    /**
     * Bound to the main looper, so runnables posted here execute on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Function1 purchaseCallback = new TransformFunction(4);
    public static Function0 acknowledgeCallback = new SessionTask(4);

    public static void handlePurchase(Purchase purchase) {
        try {
            Object next;
            // Finds the first product id in the purchase that is in the premium set. When there is
            // none, next stays null and the purchase is skipped entirely.
            java.util.Iterator iterator = purchase.a().iterator();
            while (true) {
                if (iterator.hasNext()) {
                    next = iterator.next();
                    if (Entitlements.premiumProducts.contains((String) next)) {
                        break;
                    }
                } else {
                    next = null;
                    break;
                }
            }
            String productId = (String) next;
            // a raw purchase state of 4 means pending
            if (productId != null && purchase.c.optInt("purchaseState", 1) != 4) {
                JSONObject jSONObject = purchase.c;
                // Acknowledges only when the JSON explicitly says acknowledged is false; a missing
                // key defaults to true. Without a client the acknowledgement is skipped, but the
                // body is still sent.
                if (!jSONObject.optBoolean("acknowledged", true) && billingClient != null) {
                    // The token is read from "token", falling back to "purchaseToken" when that
                    // key is absent.
                    String token = jSONObject.optString("token", jSONObject.optString("purchaseToken"));
                    if (token == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    params.ConsumeParamsBuilder consumeParamsBuilder = new params.ConsumeParamsBuilder();
                    consumeParamsBuilder.purchaseToken = token;
                    billingClient.acknowledgePurchase(consumeParamsBuilder, new PurchaseHelper());
                }
                Function1 intCallback = purchaseCallback;
                JSONObject body = new JSONObject().put("app", "seedscanner").put("productId", productId).put("purchaseToken", jSONObject.optString("token", jSONObject.optString("purchaseToken")));
                Intrinsics.checkNotNullExpressionValue(body, "put(...)");
                intCallback.invoke(body);
            }
        } catch (Throwable thrown) {
            // Any failure, including the checked JSONException that JSONObject.put can raise,
            // reaches the caller as is rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    public static void queryExistingPurchases() {
        billing.ThreadConfig threadConfig = billingClient;
        if (threadConfig == null) {
            return;
        }
        PurchaseHelper purchaseHelper = new PurchaseHelper();
        // runAsync gets a timeout value of 30000 and a retry runnable. A null return means the
        // query was not started; the client's disconnected result is then logged and passed
        // straight to onQueryPurchases.
        if (billing.ThreadConfig.runAsync(new params.PurchaseQuery(threadConfig, purchaseHelper), 30000L, new billing.RetryRunnable(threadConfig, purchaseHelper, 1), threadConfig.getHandler(), threadConfig.getExecutor()) == null) {
            billing.BillingResult result = threadConfig.disconnectedResult();
            threadConfig.logEvent(25, 9, result);
            com.google.android.gms.internal.play_billing.p_2 unused = com.google.android.gms.internal.play_billing.r_2.k;
            PurchaseHelper.onQueryPurchases(result, com.google.android.gms.internal.play_billing.v_2.n);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
