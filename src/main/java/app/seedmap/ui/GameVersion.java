/*
 * An immutable holder of five strings with value-based equals, hashCode and toString, so two
 * instances built from equal strings are interchangeable in sets and maps.
 */
package app.seedmap.ui;

import kotlin.jvm.internal.Intrinsics;

/**
 * Value type whose equality and hash cover all five fields.
 */
public final class GameVersion {
    public final String key;
    public final String engine;
    public final String range;
    public final String update;
    public final String note;

    public GameVersion(String key, String engine, String range, String update, String note) {
        this.key = key;
        this.engine = engine;
        this.range = range;
        this.update = update;
        this.note = note;
    }

    @Override
    public final boolean equals(Object other) {
        // The same instance short-circuits; null or any other type is unequal.
        if (this == other) return true;
        if (!(other instanceof GameVersion)) return false;
        GameVersion entry = (GameVersion) other;
        // areEqual is null-aware, so two null keys count as equal; fields are compared in
        // declaration order and the first difference returns false.
        if (!Intrinsics.areEqual(this.key, entry.key)) return false;
        if (!Intrinsics.areEqual(this.engine, entry.engine)) return false;
        if (!Intrinsics.areEqual(this.range, entry.range)) return false;
        if (!Intrinsics.areEqual(this.update, entry.update)) return false;
        return Intrinsics.areEqual(this.note, entry.note);
    }

    /**
     * With key "a", engine "b", range "c", update "d" and note "e" (hashes 97 to 101), the result
     * is 92599395; larger values overflow and wrap, which keeps them consistent.
     */
    @Override
    public final int hashCode() {
        // The 31-multiplier hash runs over key, engine, range, update and note in that order,
        // matching equals. A null field throws NullPointerException here, even though equals
        // accepts nulls.
        return this.note.hashCode() + ((this.update.hashCode() + ((this.range.hashCode() + ((this.engine.hashCode() + (this.key.hashCode() * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // Prints under the label GameVersion, in field order.
        StringBuilder sb = new StringBuilder("GameVersion(key=");
        // A null field prints as "null", since StringBuilder.append writes that for a null string.
        sb.append(this.key);
        sb.append(", engine=");
        sb.append(this.engine);
        sb.append(", range=");
        sb.append(this.range);
        sb.append(", update=");
        sb.append(this.update);
        sb.append(", note=");
        sb.append(this.note);
        sb.append(")");
        return sb.toString();
    }
}
