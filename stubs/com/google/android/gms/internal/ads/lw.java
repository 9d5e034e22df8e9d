// Stand-in for the Mobile Ads SDK's shaded immutable list (outside code, not available here).
package com.google.android.gms.internal.ads;

import java.util.AbstractList;

public abstract class lw extends AbstractList<String> {
}
