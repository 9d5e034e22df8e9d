/*
 * Runs one account-session step chosen by an opcode, working on static AuthClient state:
 * refreshing the current user from the server, clearing the user, logging out, or saving
 * entitlement state. Logout posts a cleanup step to the main handler, asks a credential provider
 * to clear stored credentials, and then drops the token and the user.
 */
package app.seedmap.ui;

import android.content.Context;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

import java.util.concurrent.Executor;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SessionTask implements Function0 {
    /**
     * Selects the step: 0 refreshes the user, 1 clears it, 2 logs out, 4 saves entitlement state.
     */
    public final int opcode;
    public SessionTask(int opcode) {
        this.opcode = opcode;
    }

    @Override
    public final Object invoke() {
        switch (opcode) {
            case 0:
                // Skipped while AuthClient.refreshing is set; the flag is checked again after the
                // request so a refresh that started meanwhile is not overwritten by this result.
                if (!AuthClient.refreshing) {
                    try {
                        JSONObject requestJson = AuthClient.requestJson("/api/mb?action=me", null);
                        UserProfile parseUser = AuthClient.parseUser(requestJson.optJSONObject("user"));
                        if (!AuthClient.refreshing) {
                            AuthClient.setCurrentUser(parseUser);
                        }
                    } catch (Exception user1) {
                        // Any failure of the request or of parsing posts cleanup step 0 to the
                        // main handler instead of changing the user.
                        AuthClient.mainHandler.post(new CleanupTask(0));
                    }
                }

                break;
            case 1:
                AuthClient.setCurrentUser(null);
                break;
            case 2:

                try {
                    // Errors from both the me request and the logout request are swallowed, so the
                    // local sign-out below goes ahead even when the server cannot be reached.
                    if (AuthClient.csrfToken == null) {
                        try {
                            AuthClient.requestJson("/api/mb?action=me", null);
                        } catch (Throwable user4) {
                        }
                    }

                    AuthClient.requestJson("/api/mb?action=logout", new JSONObject());
                } catch (Exception user4) {
                }

                // Cleanup step 1 is posted whether or not the server accepted the logout.
                AuthClient.mainHandler.post(new CleanupTask(1));
                Context ctx = AuthClient.appContext;
                // Credential clearing is attempted only when an application context is stored, and
                // any throwable from it is swallowed.
                if (ctx != null) {
                    // Clear stored credentials through the best available provider.
                    try {
                        q.a_2 request = new q.a_2();
                        CancellationSignal cancel = new CancellationSignal();
                        Executor exec;

                        // The executor is chosen by API level; below 28 it wraps a Handler on the
                        // main looper.
                        if (Build.VERSION.SDK_INT >= 28) exec = j.c_2.a(ctx);
                        else {
                            Handler newHandler = new Handler(ctx.getMainLooper());
                            exec = new W0.n_2(newHandler, 1);
                        }

                        Intrinsics.checkNotNullExpressionValue(exec, "getMainExecutor(...)");
                        B0.a_2 handler = new B0.a_2(4);
                        R.f_2 providerFactory = new R.f_2(ctx);
                        q.d_2 realProvider = null;

                        int sdk = Build.VERSION.SDK_INT;
                        // From API 34 the first provider is used only when it reports that it is
                        // available on the device, otherwise the factory's provider; at API 33 or
                        // below the factory's provider is used directly.
                        if (sdk >= 34) {
                            q.f_2 platformProvider = new q.f_2(ctx);
                            realProvider = platformProvider;
                            if (!platformProvider.isAvailableOnDevice()) realProvider = null;
                            if (realProvider == null) {
                                realProvider = providerFactory.c();
                            }
                        } else if (sdk <= 33) {
                            realProvider = providerFactory.c();
                        }

                        // With no provider, an error object is built and passed on instead of
                        // being thrown.
                        if (realProvider == null) {
                            handler.d(new r.a_2("androidx.credentials.TYPE_CLEAR_CREDENTIAL_PROVIDER_CONFIGURATION_EXCEPTION", "clearCredentialStateAsync no provider dependencies found - please ensure the desired provider dependencies are added"));
                        } else {
                            realProvider.onClearCredential(request, cancel, exec, handler);
                        }

                    } catch (Throwable cr) {
                    }
                }
                // Whatever happened in the caught steps above, the token and the user are cleared
                // last, leaving the app signed out locally.
                AuthClient.csrfToken = null;
                AuthClient.setCurrentUser(null);
                break;
            case 3:
                break;
            case 4:
                Entitlements.saveState();
                break;
            default:
                Handler handler1 = HandlerHolder.mainHandler;
        }

        return Unit.INSTANCE;
    }
}
