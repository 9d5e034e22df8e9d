// Stand-in for the androidx.webkit WebView class loader helper (outside code, not available here).
package app.webview;

import android.webkit.WebView;

public final class ClassLoaderHelper {
    public static ClassLoader classLoader() {
        return WebView.getWebViewClassLoader();
    }
}
