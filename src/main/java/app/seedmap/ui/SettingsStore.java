/*
 * Wraps the "seedmap" SharedPreferences file. Every per-seed setting gets a key built from the
 * seed value and edition flag, so camera, cover, found and revealed data stay apart for the same
 * number on Java and Bedrock. Seed lists are held as JSON arrays under a list name such as "saved"
 * or "recent"; loadSeeds and saveSeeds read and write them, and addRecent goes through both. Every
 * write uses apply(), which changes the in-memory values at once and writes to disk later, so a
 * read straight after a write sees the new value.
 */
package app.seedmap.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Android caches SharedPreferences per file name, so separate instances opened on the same Context
 * file share one in-memory state.
 */
public final class SettingsStore {
	public final SharedPreferences prefs;
	/**
	 * The key is "cam:<seed>:<bedrock>", with a suffix only for a non-zero dimension. For example,
	 * seed 42, Java, dimension 0 gives "cam:42:false".
	 */
	public static final String cameraKey(Seed seed, int dimension) {
            // A non-zero dimension is appended; dimension -1 for seed 42 on Java gives
            // "cam:42:false:-1".
            String suffix = (dimension != 0) ? ":" + dimension : "";
            return ("cam:" + seed.seed + ":" + seed.bedrock) + suffix;
        }
        
	public SettingsStore(Context context) {
		// Mode 0 is Context.MODE_PRIVATE.
		prefs = context.getSharedPreferences("seedmap", 0);
	}
        
	/**
	 * Returns null when nothing is stored or fewer or more than three numbers parse. Parts that
	 * fail to parse are dropped before counting, so "1,x,2,3" still yields three values.
	 */
	public final double[] loadCoords(Seed seed, int dimension) {
            String key = cameraKey(seed, dimension);
            String value = prefs.getString(key, null);
            if (value == null) {
                return null;
            }

            char[] delimiter = new char[] {','};
            // With limit 0, split keeps empty parts, so "1,,2,3" gives four parts, and the empty
            // one fails to parse and is dropped.
            Iterable parts = StringsKt.split(value, delimiter, false, 0);
            ArrayList values = new ArrayList();

            Iterator it = parts.iterator();
            while (it.hasNext()) {
                String part = (String)it.next();
                Intrinsics.checkNotNullParameter(part, "<this>");
                Double parsed = null;
                try {
                    if (StringsKt.toDoubleOrNull(part) != null)
                        parsed = Double.parseDouble(part);
                } catch (NumberFormatException ignored) {
                    parsed = null;
                }

                if (parsed != null)
                    values.add(parsed);
            }
            if (values.size() != 3)
                values = null;

            double[] coords = null;
            if (values != null) {
                // The three values are copied into a primitive array in stored order, x, z, zoom,
                // as saveCoords writes them.
                coords = new double[values.size()];
                int i = 0;
                for (Iterator coordIt = values.iterator(); coordIt.hasNext();)
                    coords[i++] = ((Number)coordIt.next()).doubleValue();
            }
            return coords;
	}

	/**
	 * Stores the camera as "x,z,zoom" under the key loadCoords reads.
	 */
	public final void saveCoords(Seed seed, int dimension, double x, double z, double zoom) {
		// Concatenating a double always uses "." as the decimal point, whatever the locale, so no
		// comma lands inside a number; 10.5, -3.0 and 2.0 are stored as "10.5,-3.0,2.0".
		prefs.edit().putString(cameraKey(seed, dimension), x + "," + z + "," + zoom).apply();
	}

	/**
	 * Returns -1 when no cover is saved. The key format must stay in step with saveCover.
	 */
	public final int getCover(Seed seed) {
		// The dimension plays no part, so one cover is kept per seed and edition.
		Intrinsics.checkNotNullParameter(seed, "s");
            String name = "cover:" + seed.seed + ":" + seed.bedrock;
            return prefs.getInt(name, -1);
	}

	/**
	 * Returns true only the first time a key is seen. apply() updates the in-memory value at once,
	 * so a second call returns false even before the write reaches disk.
	 */
	public final boolean markOnce(String key) {
		SharedPreferences prefs = this.prefs;
		if (prefs.getBoolean(key, false))
			return false;
		prefs.edit().putBoolean(key, true).apply();
		return true;
	}

	/**
	 * The key format "found:<seed>:<bedrock>" must match toggleFound.
	 */
	public final Set<String> getFound(Seed seed) {
		Intrinsics.checkNotNullParameter(seed, "s");
                    String name = "found:" + seed.seed + ":" + seed.bedrock;
                    // toSet copies the stored set, so a caller cannot change the one that
                    // preferences hold.
                    Set value = prefs.getStringSet(name, null);
                    if (value != null) {
                        return CollectionsKt.toSet(value);
                    }
                    return SetsKt.emptySet();
	}

	public final boolean isSlimeEnabled() {
            SharedPreferences prefs = this.prefs;
            // A missing "pois" gives "", which splits into one empty part, so the default becomes
            // false.
            String value = prefs.getString("pois", "");
            String ids = value != null ? value : "";
            char delimiter = ',';
            List parts = StringsKt.split(ids, new char[]{delimiter}, false, 0);

            // Without an explicit setting, slime chunks follow whether the slime POI (-2) is selected.
            return prefs.getBoolean("slime", parts.contains("-2"));
	}

	/**
	 * Any malformed entry makes the whole list come back empty. A missing bedrock flag defaults to
	 * true, and an unparsable seed becomes 0. Versions are normalised through VersionCatalog.
	 */
	public final ArrayList<Seed> loadSeeds(String key) {
            try {
                // A missing list reads as "[]" and yields an empty result.
                String json = prefs.getString(key, "[]");
                JSONArray array = new JSONArray(json);

                ArrayList seeds = new ArrayList(array.length());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    Intrinsics.checkNotNullExpressionValue(item, "getJSONObject(...)");

                    boolean bedrock = item.optBoolean("bedrock", true);
                    String rawSeed = item.optString("seed");
                    Intrinsics.checkNotNullExpressionValue(rawSeed, "optString(...)");
                    Long parsedSeed = StringsKt.toLongOrNull(rawSeed);
                    long seedValue = parsedSeed != null ? parsedSeed.longValue() : 0L;

                    String name = item.optString("name");
                    Intrinsics.checkNotNullExpressionValue(name, "optString(...)");

                    // Only the key of the resolved GameVersion is kept on the Seed, so the next
                    // save writes that key in place of the stored text.
                    GameVersion version = VersionCatalog.findVersion(item.optString("version"), bedrock);

                    seeds.add(new Seed(seedValue, name, version.key, bedrock));
                }
                return seeds;
            } catch (Exception ignored) {
                return new ArrayList();
            }
	}

	/**
	 * Duplicates are matched on seed, bedrock and version, ignoring the name. A renamed seed
	 * therefore replaces its old entry. The new seed goes first and the list is cut with limit 5.
	 */
	public final void addRecent(Seed seed) {
            Intrinsics.checkNotNullParameter(seed, "s");
            ArrayList recent = loadSeeds("recent");

            ArrayList filtered = new ArrayList();

            Iterator it = recent.iterator();
            while (it.hasNext()) {
                Seed cached = (Seed)it.next();

                if (cached.seed == seed.seed && cached.bedrock == seed.bedrock
                        && Intrinsics.areEqual(cached.version, seed.version)) {
                    continue;
                }
                filtered.add(cached);
            }

            ArrayList updated = new ArrayList(filtered);
            updated.add(0, seed);
            // With A, B, C, D and E stored, adding C gives C, A, B, D, E; adding a new F gives F,
            // A, B, C, D, and E falls off.
            int limit = 5;
            List limited = CollectionsKt.take(updated, limit);
            saveSeeds("recent", limited);
	}

	/**
	 * The same lookup as getFound under the "revealed:" prefix; an absent key gives an empty set.
	 */
	public final Set getRevealed(Seed seed) {
		Intrinsics.checkNotNullParameter(seed, "s");
                    String name = "revealed:" + seed.seed + ":" + seed.bedrock;
                    Set value = prefs.getStringSet(name, null);
                    if (value != null) {
                        return CollectionsKt.toSet(value);
                    }
                    return SetsKt.emptySet();
	}

	public final void saveSeeds(String key, List seedList) {
            // The whole list is rewritten as one string, so whatever was under the key is
            // replaced, not merged.
            SharedPreferences.Editor editor = prefs.edit();
            JSONArray array = new JSONArray();

            Iterator it = seedList.iterator();
            while (it.hasNext()) {
                Seed seed = (Seed)it.next();

                JSONObject obj;
                try {
                    // The seed is written as a string, and loadSeeds parses it back from a string.
                    obj = new JSONObject().put("seed", String.valueOf(seed.seed)).put("bedrock", seed.bedrock)
                            .put("name", seed.name).put("version", seed.version);
                } catch (Throwable throwable) {
                    // rethrow lets the checked JSONException that put declares pass out as the
                    // same exception, without a throws clause.
                    throw rethrow(throwable);
                }

                array.put(obj);
            }

            String json = array.toString();
            editor.putString(key, json).apply();
	}

	public final void setPois(LinkedHashSet ids) {
	    // joinToString with limit -1 never truncates, and the LinkedHashSet keeps its insertion
	    // order in the stored text.
	    Intrinsics.checkNotNullParameter(ids, "ids");
            // The ids are joined with ",", the delimiter isSlimeEnabled splits on.
            prefs.edit().putString("pois", CollectionsKt.joinToString(ids, ",", "", "", -1, "...", null)).apply();
	}

	public final void saveCover(Seed seed, int cover) {
            // This is the same key getCover reads; a later save overwrites the earlier cover.
            String name = "cover:" + ((Seed)seed).seed + ":" + ((Seed)seed).bedrock;
            prefs.edit().putInt(name, cover).apply();
	}

	/**
	 * Returns true when the token was added and false when it was removed. A set returned by
	 * getStringSet must not be modified, so edits go to a new LinkedHashSet.
	 */
	public final boolean toggleFound(Seed seed, String token) {
		Intrinsics.checkNotNullParameter(seed, "s");
		Intrinsics.checkNotNullParameter(token, "key");
		Set ids = getFound((Seed)seed);
		LinkedHashSet<String> updated = new LinkedHashSet<String>(ids);

		// With {"a"} stored, toggling "a" stores an empty set and returns false; toggling "b"
		// stores {"a", "b"} and returns true.
		boolean removed = ((LinkedHashSet)updated).remove(token);
		boolean changed = !removed;

		if (!removed)
			updated.add(token);
            prefs.edit().putStringSet("found:" + ((Seed)seed).seed + ":" + ((Seed)seed).bedrock, updated).apply();
		return changed;
	}

	/**
	 * Each edition keeps its own stored version. When nothing is stored, null is still resolved
	 * through VersionCatalog.
	 */
	public final GameVersion getVersion(boolean isBedrock) {
            String versionKey;
            versionKey = "version_bedrock";
            if (!isBedrock) {
                versionKey = "version_java";
            }
            GameVersion stored = VersionCatalog.findVersion(prefs.getString(versionKey, null), isBedrock);
            return stored;
	}

	/**
	 * The cast to the type variable T is unchecked and erases to Throwable, so the throwable is
	 * thrown unchanged; the RuntimeException return type only lets callers write throw
	 * rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
