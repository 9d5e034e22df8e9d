// Stand-in for the androidx.activity component activity (outside code, not available here).
package androidx.activity;

import android.app.Activity;

public class f_2 extends Activity {
}
