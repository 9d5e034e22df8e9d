// Stand-in for the SafeParcelable base class (outside code, not available here).
package app.parcel;

import android.os.Parcelable;

public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}
