/*
 * Immutable value holding a seed number, edition flag, name and version, with equality and hashing
 * over all four fields.
 */
package app.seedmap.ui;

import kotlin.jvm.internal.Intrinsics;

public final class Seed {
	public final long seed;
	public final boolean bedrock;
	public final String name;
	public final String version;

	public Seed(long seed, String name, String version, boolean bedrock) {
		// version must be non-null; name is not checked here.
		Intrinsics.checkNotNullParameter(version, "version");
		this.seed = seed;
		this.bedrock = bedrock;
		this.name = name;
		this.version = version;
	}

	public Seed(long seed, String version, boolean bedrock) {
		// The short form uses an empty name.
		this(seed, "", version, bedrock);
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof Seed)) {
			return false;
		}
		Seed seed = (Seed)other;
		if (this.seed != seed.seed) {
			return false;
		}
		if (bedrock != seed.bedrock) {
			return false;
		}
		if (!Intrinsics.areEqual(name, seed.name)) {
			return false;
		}
		if (!Intrinsics.areEqual(version, seed.version)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int seedHash = Long.hashCode(seed);
		int bedrockHash = Boolean.hashCode(bedrock);
		int nameHash = name.hashCode();
		// Combines the field hashes as ((seed*31 + bedrock)*31 + name)*31 + version; for seed 5
		// and bedrock false the first step gives 5*31 + 1237 = 1392.
		return version.hashCode() + ((nameHash + ((bedrockHash + (seedHash * 31)) * 31)) * 31);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("Seed(seed=");
		builder.append(seed);
		builder.append(", bedrock=");
		builder.append(bedrock);
		builder.append(", name=" + name + ", version=" + version);
		builder.append(")");
		return builder.toString();
	}
}
