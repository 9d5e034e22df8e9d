/*
 * Immutable value holder for a chip's id, label, integer icon value and background drawable, with
 * equality, hashing and a text form each built from all four fields.
 */
package app.seedmap.ui;

import android.graphics.drawable.GradientDrawable;

public final class ChipStyle {
    public final String id;
    public final String label;
    public final int icon;
    public final GradientDrawable background;
    public ChipStyle(String id, String label, int icon, GradientDrawable background) {
        this.id = id;
        this.label = label;
        this.icon = icon;
        this.background = background;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same reference is equal at once; otherwise all four fields must match, and a null or
        // non-ChipStyle argument gives false. The id, label and background of this instance are
        // dereferenced, so they must be non-null.
        if (this != obj) {
            if (obj instanceof ChipStyle) {
                ChipStyle selectedListener = (ChipStyle) obj;
                if (id.equals(selectedListener.id) && label.equals(selectedListener.label) && icon == selectedListener.icon && background.equals(selectedListener.background)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in the order id, label, icon, background with multiplier 31; for
        // example part hashes 1, 2, 3, 4 give ((1*31+2)*31+3)*31+4 = 31810.
        int i = id.hashCode() * 31;
        int i2 = (label.hashCode() + i) * 31;
        int i4 = (Integer.hashCode(icon) + i2) * 31;
        return background.hashCode() + i4;
    }

    @Override
    public final String toString() {
        // Produces text such as P(id=a, label=b, icon=5, bg=...), with the drawable shown through
        // its own toString.
        StringBuilder hashMap = new StringBuilder();
        hashMap.append("P(id=");
        hashMap.append(id);
        hashMap.append(", label=");
        hashMap.append(label);
        hashMap.append(", icon=");
        hashMap.append(icon);
        hashMap.append(", bg=");
        hashMap.append(background);
        hashMap.append(")");
        return hashMap.toString();
    }
}
