/*
 * A two-argument callback whose kind picks the behaviour. Kind 0 turns a promo redemption response
 * into a message for a PromoResultHandler. Kind 1 records a successful entitlement claim in
 * preferences. Any other kind searches a character sequence for the next of a set of delimiter
 * chars. The first two take a response object and an error string; the search takes the text and a
 * start index and returns the index paired with length 1, or null.
 */
package app.seedmap.ui;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.CharsKt;

import kotlin.text.StringsKt;

import app.layout.ParcelJsonHelper;

import java.util.NoSuchElementException;

import org.json.JSONObject;

import diy.nexushub.seedmap.R;

public final class ResultHandler implements Function2 {
	public final int kind;
	public final Object payload;

	public ResultHandler(int kind, Object payload) {
		this.kind = kind;
		this.payload = payload;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		switch (this.kind) {
			case 0: {
				PromoResultHandler promoResultHandler = (PromoResultHandler) this.payload;
				JSONObject response = (JSONObject) obj;
				String error = (String) obj2;
				// Entitlements are refreshed only when a response arrived; on failure only the
				// error is passed on.
				if (response != null)
					Entitlements.refreshEntitlements();
				String message = null;
				if (response != null) {
					// org.json's optString gives an empty string for a missing key, so a missing
					// or blank message becomes the localized promo_redeemed text.
					String text = response.optString("message");
					if (text != null) {
						if (StringsKt.isBlank(text)) {
							Context context = ParcelJsonHelper.sharedContext;
							if (context == null) {
								Intrinsics.throwUninitializedPropertyAccessException("ctx");
								throw null;
							}
							text = context.getString(R.string.promo_redeemed);
							Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
						}
						message = text;
					}
				}
				// On failure message is null and error carries the text; on success error is
				// whatever the caller passed.
				promoResultHandler.invoke(message, error);
				return Unit.INSTANCE;
			}
			case 1: {
				String claimKey = (String) this.payload;
				JSONObject response = (JSONObject) obj;
				String error = (String) obj2;
				if (response != null) {
					SharedPreferences prefs = Entitlements.prefs;
					if (prefs == null) {
						Intrinsics.throwUninitializedPropertyAccessException("prefs");
						throw null;
					}
					// Both pending-claim keys are removed and claimed:<claimKey> is set to true in
					// one edit; claimKey abc writes claimed:abc.
					prefs.edit().remove("pending_claim").remove("pending_claim_key")
							.putBoolean("claimed:".concat(claimKey), true).apply();
					Entitlements.updatePremiumFromJson(response.optJSONArray("entitlements"));
				}
				return Unit.INSTANCE;
			}
		}
		// Finds the next delimiter at or after the start index
		char[] delimiters = (char[]) this.payload;
		CharSequence text = (CharSequence) obj;
		int startIndex = ((Integer) obj2).intValue();
		Intrinsics.checkNotNullParameter(text, "$this$DelimitedRangesSequence");
		Intrinsics.checkNotNullParameter(text, "<this>");
		int found = 0;
		int index = -1;
		// A single delimiter in a String is found with String.indexOf from startIndex, which
		// treats a negative start as 0.
		if (delimiters.length == 1 && (text instanceof String)) {
			int length = delimiters.length;
			if (length != 0) {
				if (length != 1) {
					throw new IllegalArgumentException("Array has more than one element.");
				}
				index = ((String) text).indexOf(delimiters[0], startIndex);
			} else {
				throw new NoSuchElementException("Array is empty.");
			}
		} else {
			// Otherwise a negative start is clamped to 0 and each char is compared
			// case-sensitively with every delimiter; in a,b;c with delimiters , and ; starting at
			// 2, the ; at index 3 is found.
			if (startIndex < 0) {
				startIndex = 0;
			}
			int position = startIndex;
			int lastIndex = StringsKt.getLastIndex(text);
			if (position <= lastIndex) {
				while (true) {
					char charAt = text.charAt(position);
					int count = delimiters.length;
					int d = 0;
					while (true) {
						if (d >= count) {
							break;
						} else if (CharsKt.equals(delimiters[d], charAt, false)) {
							found = 1;
							break;
						} else {
							d++;
						}
					}
					if (found != 0) {
						index = position;
						break;
					} else if (position == lastIndex) {
						break;
					}
					position++;
				}
			}
		}
		// No match, including a start past the end of the text, returns null; a match returns the
		// Pair (index, 1).
		if (index < 0) {
			return null;
		}
		return new Pair(Integer.valueOf(index), 1);
	}
}
