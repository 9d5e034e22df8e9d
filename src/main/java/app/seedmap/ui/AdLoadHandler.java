package app.seedmap.ui;

import com.google.android.gms.internal.ads.nd;

import diy.nexushub.seedmap.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

// Callbacks that receive a loaded full-screen ad.
public final class AdLoadHandler implements Function1 {
    public final int mode;
    public final Object target;
    public final Function1 callback;

    // 0: target is the activity; shows the delivered ad, or reports NO_AD to callback
    // otherwise: target is a once-flag; hands the ad to callback (a mode-0 handler) only once
    public AdLoadHandler(Object target, Function1 callback, int mode) {
        this.mode = mode;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object obj) {
        switch (mode) {
        case 0: return showLoadedAd((MainActivity) target, (nd) obj, callback);
        // In this mode callback must be an AdLoadHandler; only the first delivery reaches it and
        // later ones are dropped.
        default: return deliverOnce((Ref.BooleanRef) target, (AdLoadHandler) callback, (nd) obj);
        }
    }

    private static Object showLoadedAd(MainActivity activity, nd nd, Function1 onReady) {
        // A null ad or a finishing activity reports NO_AD instead of showing anything.
        if (nd == null || activity.isFinishing()) { onReady.invoke(AdResult.NO_AD); } else {
            AdManager.interstitialAd = null; // the cached ad is used up
            Ref.BooleanRef done = new Ref.BooleanRef();
            ActivityArgs cb = new ActivityArgs(activity, onReady, done);
            nd.c.j = cb;
            nd.b(activity, new Worker(1, done));
        }
        return Unit.INSTANCE;
    }

    private static Object deliverOnce(Ref.BooleanRef done, AdLoadHandler activity, nd nd) {
        // The flag is set before the hand-off, so a nested call from inside invoke is also
        // dropped.
        if (!done.element) { done.element = true; activity.invoke(nd); }
        return Unit.INSTANCE;
    }

}
