/*
 * Pairs a title with a version list, and compares, hashes and prints instances by both fields.
 */
package app.seedmap.ui;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class VersionGroup {
    public final String title;
    public final List versions;

    public VersionGroup(String title, List versions) {
        this.title = title;
        this.versions = versions;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same reference is equal at once; otherwise title and versions must each match under
        // Intrinsics.areEqual, which accepts nulls.
        if (this != obj) {
            if (obj instanceof VersionGroup) {
                VersionGroup other = (VersionGroup) obj;
                if (Intrinsics.areEqual(this.title, other.title)) {
                    if (Intrinsics.areEqual(this.versions, other.versions)) {
                        return true;
                    }
                }

            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Title hash times 31 plus versions hash, so hashes 2 and 5 give 67; a null field throws
        // here even though equals accepts it.
        int i = this.title.hashCode();
        return this.versions.hashCode() + (i * 31);
    }

    @Override
    public final String toString() {
        return "Group(title=" + this.title + ", versions=" + this.versions + ')';
    }
}
