// Stand-in for the Play Billing library's shaded array-backed immutable list (outside code, not
// available here); n is the empty list.
package com.google.android.gms.internal.play_billing;

public final class v_2<E> extends p_2<E> {
    public static final v_2 n = new v_2(new Object[0]);

    private final Object[] items;

    public v_2(Object[] items) {
        this.items = items;
    }

    @Override
    public E get(int index) {
        return (E) items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
