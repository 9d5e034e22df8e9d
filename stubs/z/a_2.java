// Stand-in for the ads-adservices extension version info (outside code, not available here); it
// reads the AdServices extension version through app.seedmap.ui.SdkApiHelper.
package z;

import app.seedmap.ui.SdkApiHelper;

public final class a_2 {
    public static final a_2 a = new a_2();

    public int a() {
        return SdkApiHelper.extVersionAll();
    }
}
