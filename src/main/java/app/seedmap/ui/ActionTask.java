/*
 * Runs one of four MainActivity UI actions as a no-argument Kotlin function. kind selects the
 * action, and three untyped slots hold its arguments. The auth exchange makes AuthClient requests
 * and posts its outcome through the main handler. The promo redeem validates input on the calling
 * thread and starts the request on a daemon thread. The language and remember-login actions only
 * touch preferences and views. Each kind must be paired with the slot types invoke() casts to, or
 * a ClassCastException follows.
 */
package app.seedmap.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.IconTextButton;

import app.layout.ParcelJsonHelper;

import diy.nexushub.seedmap.MainActivity;
import diy.nexushub.seedmap.R;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

// kind selects the action run by invoke(): 0 auth code exchange, 1 promo redeem, 2 language change, 3 remember-login toggle.
public final class ActionTask implements Function0 {
	public final int kind;
	/**
	 * first, second and third hold kind-specific arguments: code, verifier and callback for kind
	 * 0; input, status view and button for kind 1; current language, dialog and option for kind 2;
	 * flag, preferences and button for kind 3.
	 */
	public final Object first;
	public final Object second;
	public final Object third;
	public final MainActivity activity;

	public ActionTask(Ref.BooleanRef state, SharedPreferences preferences, FrameLayout button, MainActivity activity) {
		kind = 3;
		this.first = state;
		this.second = preferences;
		this.third = button;
		this.activity = activity;
	}

	/**
	 * The current language tag goes into first so invoke() can compare it with the chosen option.
	 */
	public ActionTask(Dialog dialog, LanguageInfo info, String current, MainActivity activity) {
		kind = 2;
		this.second = dialog;
		this.third = info;
		this.first = current;
		this.activity = activity;
	}

	public ActionTask(Object first, Object second, MainActivity activity, Object third, int kind) {
		this.kind = kind;
		this.first = first;
		this.second = second;
		this.activity = activity;
		this.third = third;
	}

	@Override
	public Object invoke() {
		switch (kind) {
			case 0: {
				String code = (String)first;
				String verifier = (String)second;
				Context activity = (Context)this.activity;
				MainUiCallback accept = (MainUiCallback)third;
				String currentError = null;
				try {
					// While no CSRF token is held, a me request is tried first, and its failure is
					// ignored so the exchange still runs.
					if (AuthClient.csrfToken == null) {
						try {
							AuthClient.requestJson("/api/mb?action=me", null);
						} catch (Throwable ignored) {
						}
					}
					JSONObject response = AuthClient.requestJson("/api/mb?action=app-auth-exchange",
						new JSONObject().put("code", code).put("verifier", verifier));
					// The stored verifier is removed only after the exchange request returned
					// without throwing.
					activity.getSharedPreferences("ss_auth", 0).edit().remove("verifier").apply();
					UserProfile exchanged = AuthClient.parseUser(response.optJSONObject("user"));
					// When the exchange response has no parsable user, a second me request
					// supplies it.
					if (exchanged == null) {
						JSONObject body = AuthClient.requestJson("/api/mb?action=me", null);
						exchanged = AuthClient.parseUser(body.optJSONObject("user"));
					}
					AuthClient.setCurrentUser(exchanged);
					if (AuthClient.currentUser == null)
						currentError = ParcelJsonHelper.sharedContext.getString(R.string.sign_in_no_account);
				} catch (Exception e) {
					// An exception records an error only if no user ended up signed in; an
					// exception without a message falls back to the generic sign-in failure text.
					if (AuthClient.currentUser == null) {
						currentError = e.getMessage();
						if (currentError == null)
							currentError = ParcelJsonHelper.sharedContext.getString(R.string.sign_in_failed);
					}
				}
				AuthClient.mainHandler.post(new TaskRunnable(3, accept, currentError));
				return Unit.INSTANCE;
			}
			case 1: {
				EditText input = (EditText)first;
				TextView statusView = (TextView)second;
				MainActivity self = activity;
				IconTextButton redeemButton = (IconTextButton)third;
				// Length counts the trimmed characters but skips hyphens, so ABCD-EFGH-IJKL gives
				// 12 and passes, while ABCD-EFGH gives 8 and is rejected; the hyphenated value is
				// what gets sent.
				CharSequence value = StringsKt.trim(input.getText().toString()).toString();
				Integer[] validLengths = new Integer[] { 12, 16 };
				Set<Integer> validLengthSet = SetsKt.setOf(validLengths);
				int length = 0;
				for (int i = 0; i < value.length(); i++)
					if (value.charAt(i) != '-')
						length++;
				if (!validLengthSet.contains(length)) {
					statusView.setText(self.getString(R.string.promo_code_invalid_length));
					statusView.setTextColor(-495247);
					statusView.setVisibility(0);
				} else if (AuthClient.currentUser == null) {
					statusView.setText(self.getString(R.string.promo_sign_in_required));
					statusView.setTextColor(-680437);
					statusView.setVisibility(0);
					self.showPage(Page.SETTINGS);
					self.rebuildProfile();
					AuthClient.reloadUser();
				} else {
					// The button stays disabled until PromoResultHandler re-enables it when the
					// result arrives.
					redeemButton.setEnabled(false);
					redeemButton.setAlpha(0.6F);
					self.hideKeyboard();
					PromoResultHandler handler = new PromoResultHandler(redeemButton, statusView, input);
					JSONObject body;
					try {
						body = new JSONObject().put("code", value);
					} catch (JSONException e) {
						throw rethrow(e);
					}
					ResultHandler callback = new ResultHandler(0, handler);
					String url = "/api/mb?action=promo-redeem";
					BackgroundTask task = new BackgroundTask(url, body, callback, 1);
					ParcelJsonHelper.startDaemonThread(task);
				}
				return Unit.INSTANCE;
			}
			case 2: {
				Dialog dialog = (Dialog)second;
				LanguageInfo option = (LanguageInfo)third;
				Object previous = first;
				MainActivity self = activity;
				dialog.dismiss();
				String language = option.tag;
				if (!language.equals(previous)) {
					((SharedPreferences)self.prefsProvider.getValue()).edit().putString("lang", language).commit();
					// The current seed is only carried over when the start screen is hidden.
					Seed pendingSeed = null;
					if (self.start.getVisibility() != 0)
						pendingSeed = self.currentSeed;
					// These statics carry seed, mode and dimension across recreate(); a null seed
					// is stored too, which clears any earlier one.
					MainActivity.pendingSeed = pendingSeed;
					MainActivity.pendingPage = self.currentMode.name();
					MainActivity.pendingDimension = self.dimension;
					self.recreate();
				}
				return Unit.INSTANCE;
			}
			default: {
				Ref.BooleanRef state = (Ref.BooleanRef)first;
				SharedPreferences preferences = (SharedPreferences)second;
				FrameLayout button = (FrameLayout)third;
				MainActivity self = activity;
				state.element = !state.element;
				MainActivity.updateToggleIcon(button, state, self);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("remember_login", state.element);
				// Turning remember-login off also drops any saved login.
				if (!state.element)
					editor.remove("saved_login");
				editor.apply();
				return Unit.INSTANCE;
			}
		}
	}

	/**
	 * Throws a checked exception unwrapped by casting through the type parameter; the declared
	 * return type only lets callers write throw rethrow(e).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
