// Stand-in for the Play Billing client (outside code, not available here). It connects and lists
// the store's premium product, but the user owns nothing and buys nothing: a started purchase flow
// ends as cancelled by the user (1), or as already owned (7) for a product the user owns. Only a
// test's own call to deliverNextPurchase() makes the next flow end with a purchase, which the
// store then keeps: acknowledgePurchase() marks it acknowledged and the purchase query returns it.
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.seedmap.ui.PurchaseHelper;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

import kotlin.jvm.functions.Function2;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreadConfig extends e0.b_2 {
    /** The store's products for sale. */
    public static final String[] CATALOG = {"seedscanner_premium"};

    /** The purchases of the user's store account (JSON), which outlive the app. */
    public static final List<JSONObject> owned = Collections.synchronizedList(new ArrayList<JSONObject>());
    private static volatile boolean deliverNext;

    public final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;
    private volatile boolean ready;

    public ThreadConfig(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** For tests only: the next purchase flow ends with the product bought. */
    public static void deliverNextPurchase() {
        deliverNext = true;
    }

    /** For tests only: a new device with a new store account. */
    public static void resetStore() {
        owned.clear();
        deliverNext = false;
    }

    @Override
    public boolean o() {
        return ready;
    }

    /**
     * Sets ready and reports OK (0) at once without binding any service. The real
     * BillingClient.startConnection binds to the Play Store service, can fail, and can later call
     * onBillingServiceDisconnected, which this stub never calls.
     */
    @Override
    public void d(final BillingClientStateListener listener) {
        ready = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(0, ""));
            }
        });
    }

    /** Answers the products of [ids] that the store sells. */
    public void queryProductDetails(List<String> ids, final Function2<BillingResult, List<ProductDetails>, Object> answer) {
        // Builds each product from CATALOG with only its id, type, package and offer token,
        // whereas Play returns store details such as title, description and prices.
        final List<ProductDetails> found = new ArrayList<>();
        for (String id : CATALOG) {
            if (!ids.contains(id)) continue;
            try {
                found.add(new ProductDetails(new JSONObject().put("productId", id).put("type", "inapp")
                        .put("packageName", context.getPackageName())
                        .put("oneTimePurchaseOfferDetails", new JSONObject().put("offerToken", "offer-" + id)).toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        final BillingResult result = ready ? new BillingResult(0, "") : disconnectedResult();
        handler.post(new Runnable() {
            @Override
            public void run() {
                answer.invoke(result, result.responseCode == 0 ? found : new ArrayList<ProductDetails>());
            }
        });
    }

    /** Starts the flow for the product in [params]; its end reaches the listener. */
    public BillingResult launchBillingFlow(Activity activity, flow.BillingFlowBuilder params) {
        // Ignores activity and shows no purchase screen, whereas BillingClient.launchBillingFlow
        // opens the Play purchase screen over that activity.
        if (!ready) return disconnectedResult();
        String productId = ((ProductDetailsParams) params.productParams.get(0)).productDetails.json.optString("productId");
        final BillingResult end;
        final List<Purchase> bought = new ArrayList<>();
        if (ownedPurchase(productId) != null) {
            end = new BillingResult(7, "Item already owned.");
        } else if (deliverNext) {
            deliverNext = false;
            try {
                JSONObject purchase = new JSONObject().put("productIds", new org.json.JSONArray().put(productId))
                        .put("purchaseToken", UUID.randomUUID().toString()).put("purchaseState", 0)
                        .put("purchaseTime", System.currentTimeMillis()).put("acknowledged", false);
                owned.add(purchase);
                bought.add(new Purchase(purchase.toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            end = new BillingResult(0, "");
        } else {
            end = new BillingResult(1, "User canceled.");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(end, bought);
            }
        });
        return new BillingResult(0, "");
    }

    /** Marks the purchase of the token acknowledged; ITEM_NOT_OWNED (8) for an unknown token. */
    public void acknowledgePurchase(params.ConsumeParamsBuilder params, PurchaseHelper listener) {
        boolean known = false;
        synchronized (owned) {
            for (JSONObject purchase : owned) {
                if (purchase.optString("purchaseToken").equals(params.purchaseToken)) {
                    try {
                        purchase.put("acknowledged", true);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    known = true;
                }
            }
        }
        final BillingResult result = known ? new BillingResult(0, "") : new BillingResult(8, "Item not owned.");
        // Sends the result to the static PurchaseHelper.ignoreResult and never to listener,
        // whereas BillingClient.acknowledgePurchase answers the listener it is given.
        handler.post(new Runnable() {
            @Override
            public void run() {
                PurchaseHelper.ignoreResult(result);
            }
        });
    }

    /** The user's purchases, as the store returns them. */
    public List<Purchase> ownedPurchases() {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (owned) {
            for (JSONObject purchase : owned) {
                try {
                    purchases.add(new Purchase(purchase.toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return purchases;
    }

    private JSONObject ownedPurchase(String productId) {
        synchronized (owned) {
            for (JSONObject purchase : owned) {
                if (purchase.optJSONArray("productIds").optString(0).equals(productId)) return purchase;
            }
        }
        return null;
    }

    /** Runs the query on the executor; null if it cannot be scheduled. The timeout is not used. */
    public static Future runAsync(Callable query, long timeoutMillis, Runnable onTimeout, Handler handler, ExecutorService executor) {
        try {
            return executor.submit(query);
        } catch (RejectedExecutionException e) {
            return null;
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable task) {
                    Thread thread = new Thread(task, "Billing");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return executor;
    }

    public BillingResult disconnectedResult() {
        return new BillingResult(-1, "Service connection is disconnected.");
    }

    public void logEvent(int reason, int operation, BillingResult result) {
        Log.d("Billing", "event " + reason + "/" + operation + ": " + result.responseCode);
    }
}
