/*
 * Immutable parcelable version record: the delegating constructors derive versionName from the
 * numbers and debug flag, and writeToParcel writes the fields as tagged entries between a header
 * opened and closed through ColorMode.
 */
package ads.common;

import app.parcel.AbstractSafeParcelable;
import app.parcel.ColorMode;
import app.parcel.ParcelableCreatorFactory;

import android.os.Parcel;
import android.os.Parcelable;

public final class SdkVersionInfo extends AbstractSafeParcelable {

    public static final Parcelable.Creator<SdkVersionInfo> CREATOR = new ParcelableCreatorFactory(4);
    public final int majorVersion;
    public final int minorVersion;
    public final boolean debugEnabled;
    public final boolean testEnabled;
    public final String versionName;

    public SdkVersionInfo(String versionName, int majorVersion, int minorVersion, boolean debugEnabled, boolean testEnabled) {
        this.versionName = versionName;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.debugEnabled = debugEnabled;
        this.testEnabled = testEnabled;
    }

    public SdkVersionInfo(int majorVersion, int minor, boolean debugEnabled) {
        this(majorVersion, minor, 0, debugEnabled, false);
    }

    public SdkVersionInfo(int majorVersion, int minor, int buildVersion, boolean debugEnabled, boolean testEnabled) {
        // The name ends in "0" when debugEnabled is true and "1" otherwise; major 3, minor 4,
        // debug true gives "afma-sdk-a-v3.4.0".
        this(new StringBuilder("afma-sdk-a-v" + majorVersion + "." + minor + ".")
                .append(debugEnabled ? "0" : "1").toString(), majorVersion, minor, debugEnabled, testEnabled);
    }

    public static SdkVersionInfo createDefault() {
        // Passes the same number as major and minor with debug on, giving
        // "afma-sdk-a-v12451000.12451000.0".
        return new SdkVersionInfo(12451000, 12451000, true);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The value returned by beginHeader must be passed to finishHeader after the last field is
        // written.
        int header = ColorMode.beginHeader(parcel, 20293);
        ColorMode.writeString(parcel, 2, this.versionName);
        // Each int and boolean entry gets a tag header with size 4 before its value; booleans are
        // written as 1 or 0.
        ColorMode.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.majorVersion);
        ColorMode.writeHeader(parcel, 4, 4);
        parcel.writeInt(this.minorVersion);
        ColorMode.writeHeader(parcel, 5, 4);
        parcel.writeInt(this.debugEnabled ? 1 : 0);
        ColorMode.writeHeader(parcel, 6, 4);
        parcel.writeInt(this.testEnabled ? 1 : 0);
        ColorMode.finishHeader(parcel, header);
    }
}
