// Stand-in for the SafeParcel reader parse exception (outside code, not available here).
package app.parcel;

import android.os.Parcel;

public class ParcelException extends RuntimeException {
    public ParcelException(String message, Parcel parcel) {
        super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
    }
}
