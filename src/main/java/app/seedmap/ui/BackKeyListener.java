/*
 * Closes a dialog-hosted panel through MainActivity.dismissPanel when the back key is released,
 * passing along the root, content and dialog it was built with.
 */
package app.seedmap.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import diy.nexushub.seedmap.MainActivity;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
	public final LinearLayout root;
	public final FrameLayout content;
	public final Dialog dialog;

	public BackKeyListener(LinearLayout root, FrameLayout content, Dialog dialog) {
		this.root = root;
		this.content = content;
		this.dialog = dialog;
	}

	@Override
	public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
		// Key code 4 is the back key and action 1 is key-up, so only the release dismisses; the
		// down event and all other keys return false and keep their default handling.
		if (keyCode == 4 && keyEvent.getAction() == 1) {
			MainActivity.dismissPanel(this.root, this.content, this.dialog);
			return true;
		}
		return false;
	}
}
