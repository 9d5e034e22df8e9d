/*
 * Runs one of seven jobs chosen by kind with up to three arguments: signing in with a login and
 * password, sending any API request, polling to claim a login started in the browser, starting
 * OAuth from a chip, toggling an expandable panel, animating an icon before ThemeApplyTask, and
 * asking to confirm removal of a seed. The three network jobs first send a me request when no CSRF
 * token is stored and report their outcome by posting a task to AuthClient.mainHandler. The
 * remaining jobs drive views and animations directly.
 */
package app.seedmap.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import diy.nexushub.seedmap.MainActivity;
import diy.nexushub.seedmap.R;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import app.layout.ParcelJsonHelper;

import java.util.List;

import org.json.JSONObject;

public final class BackgroundTask implements Function0 {
	public final int kind;
	public final Object arg2;
	public final Object arg1;
	public final Object arg3;

	/**
	 * Constructor for the claim-polling job, kind 2; verifier goes into arg1 and the preferences
	 * into arg2, the reverse of their parameter order.
	 */
	public BackgroundTask(SharedPreferences sp, String verifier, MainUiCallback cb) {
		this.kind = 2;
		this.arg2 = sp;
		this.arg1 = verifier;
		this.arg3 = cb;
	}

	/**
	 * General constructor; the argument types required depend on the case that invoke takes for
	 * kind.
	 */
	public BackgroundTask(Object arg1, Object arg2, Object arg3, int kind) {
		this.kind = kind;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
	}

	@Override
	public final Object invoke() {
		switch (kind) {
		case 0: {
			String login = (String) arg1;
			String password = (String) arg2;
			ActionCallback cb = (ActionCallback) arg3;
			String error = null;
			try {
				// With no CSRF token stored, a me request is sent first; any error from it is
				// swallowed so the login request still runs and reports its own error.
				if (AuthClient.csrfToken == null) {
					try {
						AuthClient.requestJson("/api/mb?action=me", null);
					} catch (Throwable ignored) {
					}
				}
				JSONObject resp = AuthClient.requestJson("/api/mb?action=login",
						new JSONObject().put("login", login).put("password", password).put("remember", true));
				// If the response carries a user that parseUser accepts it is stored directly;
				// otherwise reloadUser is called.
				UserProfile parsed = AuthClient
						.parseUser(resp.optJSONObject("user"));
				if (parsed != null)
					AuthClient.setCurrentUser(parsed);
				else
					AuthClient.reloadUser();
			} catch (Exception e) {
				String message = e.getMessage();
				if (message != null)
					error = message;
				else {
					Context context = ParcelJsonHelper.sharedContext;
					if (context == null) {
						Intrinsics.throwUninitializedPropertyAccessException("ctx");
						throw null;
					}
					error = context.getString(R.string.sign_in_failed);
					Intrinsics.checkNotNullExpressionValue(error, "getString(...)");
				}
			}
			// The callback receives error null on success or the message on failure, delivered by
			// TaskRunnable kind 2 on the main thread.
			AuthClient.mainHandler.post(new TaskRunnable(2, cb, error));
			return Unit.INSTANCE;
		}
		case 1: {
			String path = (String) arg1;
			JSONObject body = (JSONObject) arg2;
			Function2 cb2 = (Function2) arg3;
			Pair pair;
			try {
				if (AuthClient.csrfToken == null) {
					try {
						AuthClient.requestJson("/api/mb?action=me", null);
					} catch (Throwable ignored) {
					}
				}
				JSONObject result = AuthClient.requestJson(path, body);
				pair = new Pair(result, null);
			} catch (Exception e) {
				String message = e.getMessage();
				if (message == null) {
					Context context = ParcelJsonHelper.sharedContext;
					if (context == null) {
						Intrinsics.throwUninitializedPropertyAccessException("ctx");
						throw null;
					}
					message = context.getString(R.string.request_failed);
					Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
				}
				pair = new Pair(null, message);
			}
			// cb2 receives the Pair through TaskRunnable kind 1, with the result on the left or
			// the message on the right.
			AuthClient.mainHandler.post(new TaskRunnable(1, cb2, pair));
			return Unit.INSTANCE;
		}
		case 2: {
			SharedPreferences sp = (SharedPreferences) arg2;
			String verifier = (String) arg1;
			MainUiCallback mainUiCallback = (MainUiCallback) arg3;
			// Try up to five times to claim the login started in the browser
			int attempt = 0;
			// The first attempt runs at once and each later one waits 1.5 s, so at most 6 s are
			// spent sleeping. If all five attempts fail, the waiting screen ends.
			while (attempt < 5) {
				if (attempt > 0) {
					try {
						Thread.sleep(1500L);
					} catch (InterruptedException e) {
						// An interrupt during the wait is rethrown unchecked, which ends the job
						// without posting SetFlagAction.
						throw sneakyThrow(e);
					}
				}
				// Polling stops early once the stored verifier no longer equals this one or a user
				// is already signed in, and then goes straight to the failure post below.
				if (!Intrinsics.areEqual(sp.getString("verifier", null), verifier)
						|| AuthClient.currentUser != null)
					break;
				try {
					if (AuthClient.csrfToken == null) {
						try {
							AuthClient.requestJson("/api/mb?action=me", null);
						} catch (Throwable ignored) {
						}
					}
					JSONObject resp = AuthClient.requestJson(
							"/api/mb?action=app-auth-claim",
							new JSONObject().put("verifier", verifier));
					// The verifier is removed only after the claim succeeds, so failed attempts
					// retry with it still stored; removing it also stops any other loop on the
					// same verifier at its next check.
					sp.edit().remove("verifier").apply();
					UserProfile u = AuthClient
							.parseUser(resp.optJSONObject("user"));
					if (u != null) {
						AuthClient.setCurrentUser(u);
					} else {
						AuthClient.reloadUser();
					}
					Handler handler = AuthClient.mainHandler;
					Runnable runnable = new DispatchTask2(0, mainUiCallback);
					handler.post(runnable);
					return Unit.INSTANCE;
				} catch (Exception e) {
					// Any exception counts as one attempt, so the fifth failure ends the loop.
					attempt++;
				}
			}
			// Reached after five failures or an early stop; SetFlagAction with false is posted to
			// the main thread.
			SetFlagAction done = new SetFlagAction((MainActivity) mainUiCallback.target, false);
			AuthClient.mainHandler.post(done::invoke);
			return Unit.INSTANCE;
		}
		case 3: {
			View panel = (FrameLayout) arg1;
			MainActivity activity = (MainActivity) arg2;
			ChipStyle blob = (ChipStyle) arg3;
			// The panel is dimmed and DispatchTask2 kind 4 is scheduled on it 1.5 s later, then
			// the OAuth login starts with the chip's id.
			panel.setAlpha(0.6f);
			panel.postDelayed(new DispatchTask2(4, panel), 1500L);
			AuthClient.startOAuthLogin(activity, blob.id);
			return Unit.INSTANCE;
		}
		case 4: {
			MainActivity activity2 = (MainActivity) arg1;
			View chevron = (ImageView) arg2;
			View panel2 = (LinearLayout) arg3;

			// expanded is flipped first and both animations read the new value; going from
			// collapsed to expanded rotates the chevron to 180 and slides the panel down from 8 dp
			// above while it fades in.
			activity2.expanded = !activity2.expanded;
			chevron.animate().rotation(activity2.expanded ? 180.0f : 0.0f).setDuration(260L).start();
			if (activity2.expanded) {
				panel2.setAlpha(0.0f);
				panel2.setTranslationY(-ParcelJsonHelper.dpToPx(activity2, 8.0f));
				panel2.setVisibility(View.VISIBLE);
				panel2.animate().alpha(1.0f).translationY(0.0f).setDuration(280L)
						.setInterpolator(new DecelerateInterpolator((float) 2.0f)).start();
			} else {
				// Collapsing only fades the panel out; DispatchTask2 kind 2 runs when the 160 ms
				// fade ends.
				panel2.animate().alpha(0.0f).setDuration(160L).withEndAction(new DispatchTask2(2, panel2)).start();
			}
			return Unit.INSTANCE;
		}
		case 5: {
			View icon = (ImageView) arg1;
			FrameLayout panel3 = (FrameLayout) arg2;
			MainActivity activity3 = (MainActivity) arg3;
			// ThemeApplyTask is attached as the end action, so it runs only after the 160 ms
			// shrink, spin and fade of the icon finish.
			icon.animate().rotation(180.0f).scaleX(0.4f).scaleY(0.4f).alpha(0.0f).setDuration(160L)
					.withEndAction(new ThemeApplyTask(panel3, activity3))
					.start();
			return Unit.INSTANCE;
		}
		default: {
			MainActivity activity4 = (MainActivity) arg1;
			LinearLayout dialogRoot = (LinearLayout) arg2;
			Seed row = (Seed) arg3;
			String seedName = row.name;
			// A blank seed name falls back to getSeedLabel in the title.
			String title = activity4.getFormattedString(R.string.remove_seed_title,
					(StringsKt.isBlank(seedName)
							? activity4.getSeedLabel()
							: seedName));
			// Two choices, cancel then remove, each paired with an integer passed on to
			// showActionCard; ActionCallback is built from the dialog root, the activity and the
			// seed.
			Pair[] choices = new Pair[2];
			choices[0] = new Pair(activity4.getFormattedString(R.string.dialog_cancel),
					654311423);
			choices[1] = new Pair(activity4.getFormattedString(R.string.dialog_remove),
					-2349530);
			List options = CollectionsKt
					.listOf(choices);
			MainActivity.showActionCard(activity4, title, options, 0L, new ActionCallback(dialogRoot, activity4, row),
					4);
			return Unit.INSTANCE;
		}
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased at run time, so the original exception propagates
		// unchanged; the RuntimeException return type lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
