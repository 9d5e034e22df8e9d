/*
 * Gives a view a rounded-rectangle outline covering its full current size. The corner radius is 6
 * dp, converted to pixels for the activity.
 */
package app.seedmap.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import diy.nexushub.seedmap.MainActivity;

import app.layout.ParcelJsonHelper;
import kotlin.jvm.internal.Intrinsics;

public final class RoundOutlineProvider extends ViewOutlineProvider {
    public final MainActivity activity;

    public RoundOutlineProvider(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void getOutline(View v, Outline o) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(o, "o");
        // Width and height are read on every call, so the outline matches the view's size each
        // time Android asks for it.
        o.setRoundRect(0, 0, v.getWidth(), v.getHeight(), ParcelJsonHelper.dpToPx(this.activity, 6.0f));
    }
}
