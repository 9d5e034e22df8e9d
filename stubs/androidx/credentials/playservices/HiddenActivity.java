// Stand-in for the androidx.credentials Play services hidden activity (outside code, not
// available here).
package androidx.credentials.playservices;

public final class HiddenActivity {
    public static int l;
}
