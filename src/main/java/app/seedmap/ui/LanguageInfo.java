/*
 * Immutable value holding four strings for one language entry. Equality, hashing and the debug
 * string all cover all four fields.
 */
package app.seedmap.ui;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageInfo {
    public final String tag;
    public final String countryCode;
    public final String name;
    public final String english;

    public LanguageInfo(String str, String str2, String str3, String str4) {
        this.tag = str;
        this.countryCode = str2;
        this.name = str3;
        this.english = str4;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LanguageInfo)) {
            return false;
        }
        LanguageInfo languageInfo = (LanguageInfo) obj;
        // Equality compares the fields in declaration order, null-aware through areEqual, and
        // returns false at the first mismatch.
        if (!Intrinsics.areEqual(this.tag, languageInfo.tag)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.countryCode, languageInfo.countryCode)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, languageInfo.name)) {
            return false;
        }
        return Intrinsics.areEqual(this.english, languageInfo.english);
    }

    /**
     * This uses the usual 31-multiplier combination of the four hashes. Each field is dereferenced
     * here, so all four must be non-null for hashing.
     */
    public final int hashCode() {
        int i = this.tag.hashCode() * 31;
        int i2 = (this.countryCode.hashCode() + i) * 31;
        int i3 = (this.name.hashCode() + i2) * 31;
        return this.english.hashCode() + i3;
    }

    public final String toString() {
        String str = this.tag;
        String str2 = this.countryCode;
        String str3 = this.name;
        String str4 = this.english;
        // Printed labels differ from the field names: countryCode prints as cc, for example
        // Lang(tag=fr, cc=FR, name=Français, english=French).
        StringBuilder m = new StringBuilder("Lang(tag=" + str + ", cc=" + str2 + ", name=");
        return m.append(str3).append(", english=").append(str4).append(")").toString();
    }
}
