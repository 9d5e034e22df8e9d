// Stand-in for the androidx.credentials provider factory (outside code, not available here). No
// provider is installed, so c() (the best available provider) is null.
package R;

import android.content.Context;

public final class f_2 {
    public final Context context;

    public f_2(Context context) {
        this.context = context;
    }

    /**
     * Always null here, even where the library would find a provider from Play services or the
     * platform credential manager.
     */
    public q.d_2 c() {
        return null;
    }
}
