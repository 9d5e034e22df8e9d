/*
 * When the WebView cookie call reports back, this writes cookies to storage with flush, clears
 * AuthClient.refreshing and starts SessionTask(1) on a daemon thread.
 */
package app.seedmap.ui;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import app.layout.ParcelJsonHelper;

public final class CookieFlushCallback implements ValueCallback {
	public CookieFlushCallback() {
	}

	@Override
	public final void onReceiveValue(Object obj) {
		CookieManager.getInstance().flush();
		AuthClient.refreshing = false;
		ParcelJsonHelper.startDaemonThread(new SessionTask(1));
	}
}
