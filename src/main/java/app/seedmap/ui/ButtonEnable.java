/*
 * Packs several unrelated UI actions into one Function0: the constructor's id chooses the branch
 * in invoke, and target and arg carry the objects that branch casts to. The branches start ad SDK
 * initialisation and load an ad, open a mail link, toggle an expandable section, re-centre the map
 * on the current selection, switch pages, toggle the stored slime setting, start a map animation,
 * drop one entry from the activity's item list, and launch a purchase flow. Every branch returns
 * Unit. A target or arg of the wrong type fails with ClassCastException at the branch's cast.
 */
package app.seedmap.ui;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import adsclient.AdsConfig;
import adsclient.MobileAdsState;
import ads.common.Executors2;
import ads.common.Log2;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.layout.ParcelJsonHelper;

import com.google.android.gms.internal.ads.H8;
import com.google.android.gms.internal.ads.hb;
import com.google.android.gms.internal.ads.j8;
import com.google.android.gms.internal.ads.sm;

import diy.nexushub.seedmap.MainActivity;
import diy.nexushub.seedmap.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class ButtonEnable implements Function0 {
    /**
     * Selects the branch in invoke: 0 to 7 each pick their own case, and any other value runs the
     * purchase branch.
     */
    public final int id;
    /**
     * Object the chosen branch acts on. Its expected type depends on id: for example MainActivity
     * for 1 and 3 to 7, LinearLayout for 2, and a Function1 for the purchase branch.
     */
    public final Object target;
    /**
     * Second input, whose type also depends on id, such as an Activity, a mail address String, an
     * ImageView, a Page, a MapView or an int array.
     */
    public final Object arg;

    public ButtonEnable(int id, Object target, Object arg) {
        this.id = id;
        this.target = target;
        this.arg = arg;
    }

    @Override // Function0
    public final Object invoke() {
        int kind = this.id;
        Unit unit = Unit.INSTANCE;
        Object argument = this.arg;
        Object owner = this.target;
        switch (kind) {
            case 0:
                status.BillingReadiness billingReadiness = (status.BillingReadiness) owner;
                Activity activity = (Activity) argument;
                // Runs at most once, because AdManager.ready is set before initialisation starts.
                // Later calls, or calls while billing readiness reports false, return Unit without
                // loading an ad.
                if (!AdManager.ready && billingReadiness.isReady()) {
                    AdManager.ready = true;
                    AdManager.loading = false;
                    Context applicationContext = activity.getApplicationContext();
                    InitListener initListener = new InitListener();
                    MobileAdsState mobileAdsState = MobileAdsState.getInstance();
                    // The labelled block lets three outcomes share the final loadAd call. If
                    // initialisation is in progress, the listener is queued and the block exits.
                    // If it has finished, the status is only read and the block exits. Otherwise
                    // this call claims initialisation and continues below.
                    init:
                    {
                        // Holding the lock makes the check and set of initializing atomic, so two
                        // concurrent callers cannot both start initialisation; the client setup
                        // below runs outside this lock.
                        synchronized (mobileAdsState.lock) {
                            if (mobileAdsState.initializing) {
                                mobileAdsState.listeners.add(initListener);
                                break init;
                            }
                            // When initialisation has already finished, the new listener is not
                            // registered; the status is only read, and a RemoteException from that
                            // read is logged and ignored.
                            if (mobileAdsState.initialized) {
                                synchronized (mobileAdsState.settingsLock) {
                                    common.Logger2.checkState("MobileAds.initialize() must be called prior to getting initialization status.", mobileAdsState.client != null);
                                    try {
                                        MobileAdsState.toStatus(mobileAdsState.client.getStatus());
                                    } catch (RemoteException e2) {
                                        Log2.logError("Unable to get Initialization status.");
                                    }
                                }
                                break init;
                            }
                            mobileAdsState.initializing = true;
                            mobileAdsState.listeners.add(initListener);
                        }
                        if (applicationContext == null) {
                            throw new IllegalArgumentException("Context cannot be null.");
                        }
                        // Client setup and the choice of thread run under settingsLock. A
                        // RemoteException during setup is logged, and execution still continues to
                        // the initialisation step.
                        synchronized (mobileAdsState.settingsLock) {
                            try {
                                mobileAdsState.ensureClient(applicationContext);
                                mobileAdsState.client.setCallback(new sm(1, mobileAdsState));
                                mobileAdsState.client.setProvider(new hb());
                                mobileAdsState.config.getClass();
                                mobileAdsState.config.getClass();
                            } catch (RemoteException e) {
                                Log2.logException("MobileAdsSettingManager initialization failed", e);
                            }
                            j8.a(applicationContext);
                            // When the first flag value and the config flag are both true,
                            // initialisation runs on the background executor. When the second flag
                            // value and the config flag are both true, it runs on the lightweight
                            // executor. Otherwise initialize runs synchronously on the calling
                            // thread.
                            if (((Boolean) H8.a.p()).booleanValue() && ((Boolean) AdsConfig.instance.flags.get(j8.hb)).booleanValue()) {
                                Log2.logInfo("Initializing on bg thread");
                                Executors2.background.execute(new adsclient.InitTask(mobileAdsState, 0));
                            } else if (((Boolean) H8.b.p()).booleanValue() && ((Boolean) AdsConfig.instance.flags.get(j8.hb)).booleanValue()) {
                                Executors2.lightweight.execute(new adsclient.InitTask(mobileAdsState, 1));
                            } else {
                                Log2.logInfo("Initializing on calling thread");
                                mobileAdsState.initialize();
                            }
                            new adsclient.ContextRef(applicationContext);
                            new adsclient.ContextRef(applicationContext);
                            new adsclient.ContextRef(applicationContext);
                        }
                    }
                    // Reached on every path out of the labelled block, including when another
                    // caller is still initialising, so an ad load is always requested once the
                    // ready flag is set.
                    AdManager.loadAd(activity);
                }
                return unit;
            case 1:
                MainActivity mainActivity = (MainActivity) owner;
                String address = (String) argument;
                mainActivity.openUrl("mailto:".concat(address));
                return unit;
            case 2:
                LinearLayout linearLayout = (LinearLayout) owner;
                ImageView imageView = (ImageView) argument;
                // Visibility 0 is View.VISIBLE, so expand is true whenever the section is
                // invisible or gone. The arrow turns to 180 degrees when expanding and back to 0
                // when collapsing, over 220 ms.
                boolean expand = linearLayout.getVisibility() != 0;
                imageView.animate().rotation(expand ? 180.0f : 0.0f).setDuration(220L).start();
                if (expand) {
                    // Alpha is reset to 0 before the section is shown, so the fade-in always
                    // starts from transparent. Collapsing sets visibility 8 (View.GONE) at once,
                    // with no fade.
                    linearLayout.setAlpha(0.0f);
                    linearLayout.setVisibility(0);
                    linearLayout.animate().alpha(1.0f).setDuration(220L).start();
                } else {
                    linearLayout.setVisibility(8);
                }
                return unit;
            case 3:
                MainActivity mainActivity2 = (MainActivity) owner;
                LinearLayout linearLayout2 = (LinearLayout) argument;
                Pair pair = mainActivity2.selection;
                // Does nothing when the activity has no selection. Each map null check throws
                // Kotlin's uninitialised-property exception if map was never assigned.
                if (pair != null) {
                    MapView mapView1 = mainActivity2.map;
                    if (mapView1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("map");
                        throw null;
                    }
                    // Map height is converted to density-independent units and floored at 200. For
                    // example, a 1200 px map at density 3 gives 400, so the zoom argument
                    // 400/height is 1.0. A 300 px map at density 3 gives 100, which is raised to
                    // 200, giving 0.5 at most twice that of a larger map.
                    float height = mapView1.getHeight() / linearLayout2.getResources().getDisplayMetrics().density;
                    if (height < 200.0f) {
                        height = 200.0f;
                    }
                    MapView mapView2 = mainActivity2.map;
                    if (mapView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("map");
                        throw null;
                    }
                    // The map's selection and selected chunk are saved before hideCard and
                    // restored right after it, so the map keeps them whatever hideCard changes.
                    Pair selection = mapView2.getSelection();
                    MapView mapView3 = mainActivity2.map;
                    if (mapView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("map");
                        throw null;
                    }
                    Pair selChunk = mapView3.getSelChunk();
                    mainActivity2.hideCard();
                    MapView mapView4 = mainActivity2.map;
                    if (mapView4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("map");
                        throw null;
                    }
                    mapView4.setSelection(selection);
                    MapView mapView5 = mainActivity2.map;
                    if (mapView5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("map");
                        throw null;
                    }
                    mapView5.setSelChunk(selChunk);
                    MapView mapView6 = mainActivity2.map;
                    if (mapView6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("map");
                        throw null;
                    }
                    // Both coordinates of the activity's selection are offset by 0.5; for example,
                    // (10, -4) animates to (10.5, -3.5).
                    mapView6.animateTo(((Number) pair.getFirst()).doubleValue() + 0.5d, ((Number) pair.getSecond()).doubleValue() + 0.5d, 400.0d / height, 700L);
                }
                return unit;
            case 4:
                MainActivity mainActivity3 = (MainActivity) owner;
                Page page = (Page) argument;
                mainActivity3.showPage(page);
                return unit;
            case 5:
                MainActivity mainActivity4 = (MainActivity) owner;
                FrameLayout frameLayout = (FrameLayout) argument;
                SettingsStore mapSettings2 = mainActivity4.getDatabase();
                // Flips the stored flag: it reads the current value and writes the inverse under
                // the "slime" key with apply. The toggle is then styled from a fresh read of the
                // setting.
                boolean slimeEnabled = !mainActivity4.getDatabase().isSlimeEnabled();
                mapSettings2.prefs.edit().putBoolean("slime", slimeEnabled).apply();
                mainActivity4.styleToggle(frameLayout, mainActivity4.getDatabase().isSlimeEnabled());
                // Switching the setting off also hides the overlay and clears the selected chunk.
                // Switching it on leaves the map's overlay flag as it is. Either way, a redraw is
                // scheduled with zero delay.
                if (!mainActivity4.getDatabase().isSlimeEnabled()) {
                    MapView mapView7 = mainActivity4.map;
                    if (mapView7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("map");
                        throw null;
                    }
                    mapView7.setShowSlime(false);
                    MapView mapView8 = mainActivity4.map;
                    if (mapView8 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("map");
                        throw null;
                    }
                    mapView8.setSelChunk(null);
                }
                mainActivity4.scheduleRedraw(0L);
                return unit;
            case 6:
                MainActivity mainActivity5 = (MainActivity) owner;
                MapView mapView = (MapView) argument;
                // The flag is set before posting, so it is already true when the posted action
                // later runs on the UI thread.
                mainActivity5.animating = true;
                mapView.post(new MainActivityAction(mainActivity5, 0));
                return unit;
            case 7:
                MainActivity mainActivity6 = (MainActivity) owner;
                int[] removed = (int[]) argument;
                // keeps every item except the given array instance
                ArrayList arrayList = new ArrayList();
                for (Object item : mainActivity6.items) {
                    if (((int[]) item) != removed) {
                        arrayList.add(item);
                    }
                }
                // A new list replaces items instead of the old one being modified, so code still
                // holding the previous list sees it unchanged.
                mainActivity6.items = arrayList;
                return unit;
            default:
                Function1 intCallback = (Function1) owner;
                Activity activity2 = (Activity) argument;
                billing.ProductDetails productDetails = HandlerHolder.productDetails;
                // Without loaded product details, the purchase_unavailable message is passed to
                // the callback and no flow is launched. The shared context must already be set, or
                // Kotlin's uninitialised-property exception is thrown.
                if (productDetails == null) {
                    Context context = ParcelJsonHelper.sharedContext;
                    if (context == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ctx");
                        throw null;
                    }
                    String string = context.getString(R.string.purchase_unavailable);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    intCallback.invoke(string);
                } else {
                    // The callback is stored before launching so the purchase-update handler can
                    // report the final outcome through it. It is cleared again if the launch fails
                    // at once.
                    HandlerHolder.pendingCallback = intCallback;
                    params.ProductParamsBuilder productParamsBuilder = new params.ProductParamsBuilder(16, false);
                    productParamsBuilder.productDetails = productDetails;
                    // An offer token is copied only when the product has an offer whose token is
                    // non-null.
                    if (productDetails.offer() != null) {
                        productDetails.offer().getClass();
                        String offerToken = productDetails.offer().token;
                        if (offerToken != null) {
                            productParamsBuilder.offerToken = offerToken;
                        }
                    }
                    ArrayList arrayList2 = new ArrayList(lists.ImmutableList.of(new billing.ProductDetailsParams(productParamsBuilder)));
                    boolean empty = arrayList2.isEmpty();
                    if (empty) {
                        throw new IllegalArgumentException("Details of the products must be provided.");
                    }
                    Iterator it = arrayList2.iterator();
                    while (it.hasNext()) {
                        if (((billing.ProductDetailsParams) it.next()) == null) {
                            throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                        }
                    }
                    flow.BillingFlowBuilder billingFlowBuilder = new flow.BillingFlowBuilder(0);
                    // hasPackageName is true only when the first product's JSON has a non-empty
                    // packageName; optString returns an empty string for a missing key, which
                    // gives false.
                    billingFlowBuilder.hasPackageName = (empty || ((billing.ProductDetailsParams) arrayList2.get(0)).productDetails.json.optString("packageName").isEmpty()) ? false : true;
                    if ((!TextUtils.isEmpty(null) || !TextUtils.isEmpty(null)) && !TextUtils.isEmpty(null)) {
                        throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                    }
                    billingFlowBuilder.options = new handlers.ErrorSink(18);
                    billingFlowBuilder.extras = new ArrayList();
                    billingFlowBuilder.productParams = com.google.android.gms.internal.play_billing.r_2.k(arrayList2);
                    billing.ThreadConfig threadConfig = HandlerHolder.billingClient;
                    Intrinsics.checkNotNull(threadConfig);
                    // checkNotNull throws if billingClient was never assigned.
                    billing.BillingResult result = threadConfig.launchBillingFlow(activity2, billingFlowBuilder);
                    Intrinsics.checkNotNullExpressionValue(result, "launchBillingFlow(...)");
                    // Response code 0 means the flow was started. Any other code clears the
                    // pending callback and reports purchase_flow_failed through the callback right
                    // away.
                    if (result.responseCode != 0) {
                        HandlerHolder.pendingCallback = null;
                        Context context2 = ParcelJsonHelper.sharedContext;
                        if (context2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ctx");
                            throw null;
                        }
                        String string2 = context2.getString(R.string.purchase_flow_failed);
                        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                        intCallback.invoke(string2);
                    }
                }
                return unit;
        }
    }
}
