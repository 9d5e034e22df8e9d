/*
 * Receives the promo redeem outcome as a success message and an error message, re-enables the
 * redeem button and shows the outcome in the status view.
 */
package app.seedmap.ui;

import android.widget.EditText;
import android.widget.TextView;

import app.ui.IconTextButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PromoResultHandler implements Function2 {
	public final IconTextButton button;
	public final TextView statusView;
	public final EditText input;

	public PromoResultHandler(IconTextButton button, TextView statusView, EditText input) {
		this.button = button;
		this.statusView = statusView;
		this.input = input;
	}

	@Override
	public Object invoke(Object result, Object errorMessage) {
		String success = (String)result;
		String error = (String)errorMessage;
		IconTextButton button = this.button;
		button.setEnabled(true);
		button.setAlpha(1F);
		TextView statusView = this.statusView;
		// A non-null success message takes precedence over the error text.
		if (success != null)
			error = success;
		statusView.setText(error);

        boolean ok = success != null;
        int color = (ok) ? -10636483 : -495247;
		statusView.setTextColor(color);
		statusView.setVisibility(0);
		// The input is cleared only on success, so a rejected code stays editable.
		if (success != null)
			input.setText("");
		return Unit.INSTANCE;
	}
}
