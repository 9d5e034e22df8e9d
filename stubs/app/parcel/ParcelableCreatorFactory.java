// Stand-in for the SafeParcelable creators (outside code, not available here); only reached by
// library-internal branches that the app never runs.
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ignores kind and throws; SafeParcelable creators read objects from the parcel.
 */
public final class ParcelableCreatorFactory<T> implements Parcelable.Creator<T> {
    public ParcelableCreatorFactory(int kind) {
    }

    @Override
    public T createFromParcel(Parcel source) {
        throw new UnsupportedOperationException("Not available in this build");
    }

    @Override
    public T[] newArray(int size) {
        throw new UnsupportedOperationException("Not available in this build");
    }
}
