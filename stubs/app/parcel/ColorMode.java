// Stand-in for the SafeParcel writer (outside code, not available here); only reached by
// library-internal branches that the app never runs.
package app.parcel;

import android.os.Parcel;

/**
 * Every method throws, while the SafeParcel writer writes headers and fields into the parcel.
 */
public final class ColorMode {
    public static int beginHeader(Parcel parcel, int id) {
        throw new UnsupportedOperationException("Not available in this build");
    }

    public static void writeHeader(Parcel parcel, int id, int size) {
        throw new UnsupportedOperationException("Not available in this build");
    }

    public static void writeString(Parcel parcel, int id, String value) {
        throw new UnsupportedOperationException("Not available in this build");
    }

    public static void finishHeader(Parcel parcel, int header) {
        throw new UnsupportedOperationException("Not available in this build");
    }
}
