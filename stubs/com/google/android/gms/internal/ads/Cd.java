// Stand-in for a library-internal state holder (outside code, not available here).
package com.google.android.gms.internal.ads;

public final class Cd {
    public Object k;
    public Object l;
    public Object m;
    public String n;

    public Cd(int kind) {
    }
}
