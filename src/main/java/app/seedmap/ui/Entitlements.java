/*
 * Tracks premium access from three sources: a store purchase flag, an account flag set from the
 * server's entitlement list, and a vip tier on the signed-in profile. Both flags are volatile
 * statics, so other threads read current values. Each saveState persists them to SharedPreferences
 * and posts a cleanup task to the main thread. prefs must be assigned before saveState or
 * retryPendingClaim runs, or they throw. refreshEntitlements starts a background fetch whose reply
 * reaches updatePremiumFromJson, then retries any claim saved for later.
 */
package app.seedmap.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.IntIterator;
import kotlin.collections.SetsKt;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public abstract class Entitlements {
    public static volatile boolean accountPremium;
    public static final LinkedHashSet listeners;
    public static final Handler mainHandler;
    public static final Set premiumProducts;
    public static volatile boolean playPurchased;
    public static SharedPreferences prefs;

    public static void updatePremiumFromJson(JSONArray arr) {
        boolean found = false;
        // A null array gives an empty range, so the flag becomes false rather than keeping its old
        // value. Only an exact string element premium counts, and the loop stops at the first
        // match.
        IntRange range = RangesKt.until(0, arr != null ? arr.length() : 0);
        IntIterator it = (IntIterator) range.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            int i = it.nextInt();
            Intrinsics.checkNotNull(arr);
            if (Intrinsics.areEqual(arr.optString(i), "premium")) {
                found = true;
                break;
            }
        }
        accountPremium = found;
        saveState();
    }

    public static void queryPurchases(Activity activity, Function1 cb) {
        final ButtonEnable action = new ButtonEnable(8, cb, activity);
        e0.b_2 client = HandlerHolder.billingClient;
        // Without a billing client the action answers that premium is not available.
        if (client == null) {
            action.invoke();
            return;
        }
        if (client.o()) action.invoke();
        else client.d(new U0.i_2(1, action));
    }

    public static void saveState() {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            // apply updates the in-memory preferences at once and writes to disk asynchronously.
            sharedPreferences.edit().putBoolean("play", playPurchased).putBoolean("account", accountPremium).apply();
            mainHandler.post(new CleanupTask(2));
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("prefs");
        throw null;
    }

    public static void retryPendingClaim() {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            // No pending claim is the normal case and ends the method without any work.
            String pending = sharedPreferences.getString("pending_claim", null);
            if (pending == null) {
                return;
            }
            SharedPreferences sharedPreferences2 = prefs;
            if (sharedPreferences2 != null) {
                // The key defaults to empty and is handed to the result handler along with the
                // reply.
                String tx = sharedPreferences2.getString("pending_claim_key", "");
                if (tx == null) {
                    tx = "";
                }
                UserProfile userProfile = AuthClient.currentUser;
                // A claim is sent only for a signed-in user; otherwise it stays stored for a later
                // call.
                if (AuthClient.currentUser == null) {
                    return;
                }
                JSONObject body;
                try {
                    body = new JSONObject(pending);
                } catch (Exception e) {
                    return;
                }
                ResultHandler handler = new ResultHandler(1, tx);
                // The request runs on a started daemon thread at default priority, so the caller
                // does not wait for it.
                ThreadsKt.thread(true, true, null, null, -1, new BackgroundTask("/api/mb?action=app-play-claim", body, handler, 1));
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("prefs");
        throw null;
    }

    public static boolean hasAccess() {
        // Any one source grants access, and the tier check is null-safe for a signed-out user.
        if (playPurchased || accountPremium) return true;
        UserProfile userProfile = AuthClient.currentUser;
        UserProfile userProfile2 = AuthClient.currentUser;
        if (Intrinsics.areEqual(userProfile2 != null ? userProfile2.tier : null, "vip")) return true;
        return false;
    }

    public static void refreshEntitlements() {
        UserProfile userProfile = AuthClient.currentUser;
        if (AuthClient.currentUser == null) {
            // Signing out clears only the account flag; a store purchase stays in effect.
            accountPremium = false;
            saveState();
            return;
        }
        // The fetch runs on its own daemon thread, and the pending-claim retry starts right away
        // without waiting for it.
        AsyncJob task = new AsyncJob(1, new EntitlementFolder(0));
        ThreadsKt.thread(true, true, null, null, -1, task);
        retryPendingClaim();
    }

    static {
        premiumProducts = SetsKt.setOf(new String[]{"seedmapper_pro", "seedscanner_premium"});
        mainHandler = new Handler(Looper.getMainLooper());
        listeners = new LinkedHashSet<>();
    }
}
