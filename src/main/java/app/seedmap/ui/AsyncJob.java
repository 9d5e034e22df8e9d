/*
 * Runs one of five jobs chosen by kind, casting arg to that job's input: reading which sign-in
 * providers the server lists, fetching entitlements, resetting the signed-in user and starting
 * SessionTask(2), running a LoginAction, and listing the biome ids of a dimension. Jobs 0, 1 and 2
 * read or write AuthClient's shared static state and post their UI work to AuthClient.mainHandler.
 * Job 2 changes a view directly, so it only works when invoked on the main thread. The biome job
 * returns a sorted list, while the others return Unit.
 */
package app.seedmap.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.LinearLayout;

import diy.nexushub.seedmap.Engine;
import diy.nexushub.seedmap.R;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import app.layout.ParcelJsonHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * kind selects the case in invoke and arg is its only input, so the caller must pass the type that
 * case casts to, or invoke throws ClassCastException.
 */
public final class AsyncJob implements Function0 {
	public final int kind;
	public final Object arg;

	public AsyncJob(int kind, Object arg) {
		this.kind = kind;
		this.arg = arg;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0: {
				SharedPreferences sharedPreferences = (SharedPreferences) this.arg;
				boolean appleOn = false;
				// Any failure of the request or the parsing returns at once without writing
				// apple_on, so after a network error the last saved value stays.
				try {
					JSONObject response = AuthClient.requestJson("/api/example-works/social.php?action=providers", null);
					JSONArray providers = response.optJSONArray("providers");
					// A missing providers array gives the empty range 0 until 0, so appleOn stays
					// false and false is saved.
					Iterable range = RangesKt.until(0,
							providers != null ? providers.length() : 0);
					// The scan stops at the first exact string match; for providers ["a","b"]
					// nothing matches and false is written.
					if (!(range instanceof Collection) || !((Collection) range).isEmpty()) {
						IntIterator iterator = (IntIterator) range.iterator();
						while (true) {
							if (!iterator.hasNext())
								break;
							int index = iterator.nextInt();
							Intrinsics.checkNotNull(providers);
							if (Intrinsics.areEqual(providers.optString(index), "apple")) {
								appleOn = true;
								break;
							}
						}
					}
				} catch (Exception e) {
					return Unit.INSTANCE;
				}
				sharedPreferences.edit().putBoolean("apple_on", appleOn).apply();
				// CleanupTask is posted only when the value differs from
				// AuthClient.appleSignInEnabled, so repeated identical responses post nothing.
				if (appleOn != AuthClient.appleSignInEnabled) {
					AuthClient.appleSignInEnabled = appleOn;
					Handler handler = AuthClient.mainHandler;
					Runnable runnable = new CleanupTask(0);
					handler.post(runnable);
				}
				return Unit.INSTANCE;
			}
			case 1: {
				EntitlementFolder entitlementFolder = (EntitlementFolder) this.arg;
				Pair pair;
				try {
					JSONObject result = AuthClient.requestJson("/api/mb?action=app-entitlements&app=YOUR_APP_ID", null);
					// Success and failure both end in one Pair, with the result on the left or the
					// message on the right and the other side null, delivered to the entitlement
					// folder by TaskRunnable kind 0 on the main thread.
					pair = new Pair(result, null);
				} catch (Exception e) {
					String exceptionMessageOrError = e.getMessage();
					// An exception without a message falls back to the localized request_failed
					// text; if the shared context was never set, this throws instead and nothing
					// is posted.
					if (exceptionMessageOrError == null) {
						Context context = ParcelJsonHelper.sharedContext;
						if (context == null) {
							Intrinsics.throwUninitializedPropertyAccessException("ctx");
							throw null;
						}
						exceptionMessageOrError = context.getString(R.string.request_failed);
						Intrinsics.checkNotNullExpressionValue(exceptionMessageOrError, "getString(...)");
					}
					pair = new Pair(null, exceptionMessageOrError);
				}
				AuthClient.mainHandler.post(new TaskRunnable(0, entitlementFolder, pair));
				return Unit.INSTANCE;
			}
			case 2: {
				LinearLayout linearLayout = (LinearLayout) this.arg;
				// The view is disabled and dimmed before the state is reset, so it cannot be
				// pressed again while SessionTask(2) runs on a daemon thread.
				linearLayout.setEnabled(false);
				linearLayout.setAlpha(0.7f);
				// refreshing, currentUser and avatarBitmap are set before CleanupTask is posted,
				// so the posted task sees the cleared state when it runs.
				AuthClient.refreshing = true;
				AuthClient.currentUser = null;
				AuthClient.avatarBitmap = null;
				AuthClient.mainHandler.post(new CleanupTask(0));
				ParcelJsonHelper.startDaemonThread(new SessionTask(2));
				return Unit.INSTANCE;
			}
			case 3: {
				LoginAction loginAction = (LoginAction) this.arg;
				loginAction.invoke();
				return Unit.INSTANCE;
			}
			default: {
				BiomeColours biomeColours = (BiomeColours) this.arg;
				// Both patterns are used with find(), so they match anywhere inside a name; only
				// the_end is anchored, so that alternative matches only the exact name.
				Pattern netherPattern = Pattern.compile("nether_wastes|basalt|crimson|warped|soul_sand");
				Intrinsics.checkNotNullExpressionValue(netherPattern, "compile(...)");
				Pattern endPattern = Pattern.compile("^the_end$|small_end|end_midlands|end_highlands|end_barrens");
				Intrinsics.checkNotNullExpressionValue(endPattern, "compile(...)");
				// Ids 0 to 255 are scanned, so names must hold at least 256 entries or indexing
				// throws; null entries never match.
				IntRange range = RangesKt.until(0, 256);
				ArrayList ids = new ArrayList();
				Iterator iterator = range.iterator();
				// Collect the biome ids that belong to the current dimension
				while (true) {
					IntIterator ids2 = (IntIterator) iterator;
					if (!ids2.hasNext())
						break;
					int id = ids2.nextInt();
					String name = ((String[]) biomeColours.names)[id];
					boolean matches = false;
					if (name != null) {
						int dim = biomeColours.dimension;
						// A dimension of -1 selects Nether names, 1 selects End names, and
						// anything else selects overworld ids that pass Engine.overworld,
						// excluding Nether, End and "the_void".
						if (dim == -1) {
							// For example, with dimension -1 a name such as crimson_forest matches
							// through its crimson substring.
							matches = netherPattern.matcher(name).find();
						} else if (dim == 1) {
							matches = endPattern.matcher(name).find();
						} else {
							if (Engine.overworld(biomeColours.engineVersion, id) && !netherPattern.matcher(name).find() && !endPattern.matcher(name).find() &&
									!Intrinsics.areEqual(name, "the_void")) {
								matches = true;
							}
						}
					}
					if (matches)
						ids.add(Integer.valueOf(id));
				}
				// The matched ids are sorted by SortKeyComparator in mode 1 over the same
				// BiomeColours.
				return CollectionsKt.sortedWith(ids, new SortKeyComparator(biomeColours, 1));
			}
		}
	}
}
