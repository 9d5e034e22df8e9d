// Stand-in for the Play Billing library's shaded immutable list (outside code, not available here).
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;

public abstract class p_2<E> extends AbstractList<E> {
}
