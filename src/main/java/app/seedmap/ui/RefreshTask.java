/*
 * Closes the activity's popup first, then passes the stored id, boxed as an Integer, to the
 * callback.
 */
package app.seedmap.ui;

import diy.nexushub.seedmap.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class RefreshTask implements Function0 {
	public final MainActivity activity;
	public final Function1 callback;
	public final int id;

	public RefreshTask(MainActivity activity, Function1 callback, int id) {
		this.activity = activity;
		this.callback = callback;
		this.id = id;
	}

	@Override
	public Object invoke() {
		activity.dismissPopup();
		callback.invoke(Integer.valueOf(id));
		return Unit.INSTANCE;
	}
}
