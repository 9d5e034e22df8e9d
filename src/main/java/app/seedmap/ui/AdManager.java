/*
 * Keeps one interstitial ad and its setup state in static fields shared by all callers. initSdk
 * runs a consent-information update and is guarded by ready and loading, so only one runs at a
 * time. loadAd requests an ad only after ready is set, when no ad is cached and no request has
 * started. showAd shows the cached ad at once; otherwise it queues a handler in pendingCallbacks,
 * starts setup or loading, and posts a 9000 ms timer on the main looper.
 */
package app.seedmap.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ads.nd;

import diy.nexushub.seedmap.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public abstract class AdManager {
    public static boolean loadStarted;
    public static boolean ready;
    public static boolean loading;
    public static nd interstitialAd;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ArrayList pendingCallbacks = new ArrayList();

    public static void loadAd(Activity activity) {
        // All three guards must pass. With ready false the call does nothing, so setup must go
        // through initSdk first. loadStarted is set before the request, so a second call while it
        // is pending returns early.
        if (interstitialAd != null || loadStarted || !ready) return;
        loadStarted = true;
        String ADMOB_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
        Context applicationContext = activity.getApplicationContext();
        U0.i_2 requestBuilder = new U0.i_2(13);
        nd.a(applicationContext, ADMOB_INTERSTITIAL_ID, new t0.e_2(requestBuilder), new AdLoadCallback());
    }

    /** Starts the SDK if it is not ready yet, else loads an ad, so that one is at hand when needed. */
    public static void ensureLoaded(Activity activity) {
        if (!ready) initSdk(activity);
        else loadAd(activity);
    }

    public static void initSdk(Activity activity) {
        // While one consent request is running, loading blocks a second one; once setup has
        // finished, ready makes the call return at once.
        if (ready || loading) return;
        loading = true;
        p1.N_2 consentInformation = (p1.N_2) ((p1.I_2) p1.c_2.c(activity).p).a_6();
        ButtonEnable executor = new ButtonEnable(0, consentInformation, activity);
        p1.b_2 requestParams = new p1.b_2(6);
        // Once the consent update ends, well or not, loading is cleared so that a refusal does not
        // keep a later initSdk from asking again.
        CancelHandler settle = new CancelHandler(executor);
        Function0 settled = () -> { settle.stop(); return kotlin.Unit.INSTANCE; };
        ConsentInfoListener callback = new ConsentInfoListener(0, activity, settled);
        JdCallbackHandler failureCallback = new JdCallbackHandler(0, settled);
        synchronized (consentInformation.c) {
            // The flag is written while holding the lock on consentInformation.c.
            consentInformation.d = true;
        }
        p1.c_2 consentClient = consentInformation.b;
        a0.n_2 updateTask = new a0.n_2(consentClient, activity, requestParams, callback, failureCallback, 4, false);
        ((Executor) consentClient.l).execute(updateTask);
        executor.invoke();
    }

    public static void showAd(MainActivity launcher, Function0 onMatch, Function1 onClose) {
        if (interstitialAd == null) {
            // onMatch runs only when no ad is cached, and the method then goes on to queue a wait
            // for one.
            onMatch.invoke();
        }
        final AdLoadHandler showHandler = new AdLoadHandler(launcher, onClose, 0);
        nd ad = interstitialAd;
        if (ad != null) {
            showHandler.invoke(ad);
            return;
        }

        Ref.BooleanRef timedOut = new Ref.BooleanRef();
        AdLoadHandler callback = new AdLoadHandler(timedOut, showHandler, 1);
        pendingCallbacks.add(callback);
        if (!ready) {
            initSdk(launcher);
        } else {
            loadAd(launcher);
        }
        DispatchTask2 forwarder = new DispatchTask2(1, callback);
        // A DispatchTask2 holding the queued handler is posted to run on the main thread 9000 ms
        // later. Each call hands that handler its own new timedOut flag.
        mainHandler.postDelayed(forwarder, 9000L);
    }
}
