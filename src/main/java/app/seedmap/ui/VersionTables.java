/*
 * Holds static lookup data built once when the class loads: an insertion-ordered map from three
 * integer keys to single characters, an empty ConcurrentHashMap named cache, and a set of four
 * supported version strings.
 */
package app.seedmap.ui;

import kotlin.Pair;

import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class VersionTables {
	public static final Object keyCodes;
	public static final ConcurrentHashMap cache;
	public static final Set supportedVersions;

	static {
		Pair[] entries = new Pair[3];
		Integer num = 1;
		Character ch = 'd';
		entries[0] = new Pair(num, ch);
		Integer num2 = 2;
		Character ch2 = 'j';
		entries[1] = new Pair(num2, ch2);
		Integer num3 = 23;
		Character ch3 = 't';
		entries[2] = new Pair(num3, ch3);
		// LinkedHashMap keeps the entries in the order 1, 2, 23 when iterated.
		LinkedHashMap map = new LinkedHashMap();
		MapsKt.putAll(map, entries);
		keyCodes = map;
		cache = new ConcurrentHashMap();
		supportedVersions = SetsKt.setOf(new String[] { "j-1.21.4", "j-1.21.2", "j-1.21", "j-1.20" });
	}
}
