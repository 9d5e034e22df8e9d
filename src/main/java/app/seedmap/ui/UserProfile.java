/*
 * Immutable record of a signed-in user, compared by value across name, avatar URL and tier.
 */
package app.seedmap.ui;

import kotlin.jvm.internal.Intrinsics;

public final class UserProfile {
    public final String avatarUrl;
    public final String name;
    public final String tier;

    public UserProfile(String name, String avatarUrl, String tier) {
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.tier = tier;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserProfile)) {
            return false;
        }
        UserProfile userProfile = (UserProfile) obj;
        // areEqual is null-safe, so two profiles that both have a null avatarUrl still compare
        // equal.
        if (!Intrinsics.areEqual(this.name, userProfile.name) || !Intrinsics.areEqual(this.avatarUrl, userProfile.avatarUrl) || !Intrinsics.areEqual(this.tier, userProfile.tier)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // name and tier are hashed directly and must be non-null. A null avatarUrl contributes 0,
        // which keeps hashCode consistent with equals.
        int hash = this.name.hashCode() * 31;
        String str = this.avatarUrl;
        return this.tier.hashCode() + ((hash + (str == null ? 0 : str.hashCode())) * 31);
    }

    public final String toString() {
        return "User(name=" + this.name + ", avatarUrl=" + this.avatarUrl + ", tier=" + this.tier + ")";
    }
}
