// Stand-in for the Play Billing client implementation (outside code, not available here). It
// connects, but billing is unavailable: a purchase flow answers BILLING_UNAVAILABLE (3), purchase
// queries answer an empty list, and no purchase is ever produced.
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.seedmap.ui.PurchaseHelper;

import com.android.billingclient.api.BillingClientStateListener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

public class ThreadConfig extends e0.b_2 {
    public final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;
    private volatile boolean ready;

    public ThreadConfig(Context context) {
        this.context = context;
    }

    @Override
    public boolean o() {
        return ready;
    }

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

    public BillingResult launchBillingFlow(Activity activity, flow.BillingFlowBuilder params) {
        return new BillingResult(3, "Billing is not available in this build.");
    }

    /** The listener is the app's PurchaseHelper; no purchase exists, so it hears ITEM_NOT_OWNED. */
    public void acknowledgePurchase(params.ConsumeParamsBuilder params, PurchaseHelper listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                PurchaseHelper.ignoreResult(new BillingResult(8, "Item not owned."));
            }
        });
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
