/*
 * Loading indicator laid out as a vertical column: a fixed-size frame with a ring image and an
 * icon over its upper part, and below it a label showing labelText followed by three periods. It
 * starts fully transparent and fades in when attached, starting the animated icon and two endless
 * animators whose updates go to ProgressUpdateListener with mode 0 or 1; detaching cancels and
 * forgets them, so each attach starts from an empty list.
 */
package app.ui;

import app.layout.ParcelJsonHelper;
import app.seedmap.ui.DeviceApiHelper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import diy.nexushub.seedmap.R;

public final class LoadingView extends LinearLayout {

    public final ShadowFrame container;
    public final ImageView image;
    public final AnimatedImageDrawable animatedDrawable;
    public final float iconSize;
    public final TextView label;
    public String labelText;
    /**
     * Holds only the animators started by the current attachment; onDetachedFromWindow empties it.
     */
    public final ArrayList<ValueAnimator> animators = new ArrayList<>();
    public float progress;

    public LoadingView(Context context, String text) {
        super(context);
        container = new ShadowFrame(context, this);
        iconSize = ParcelJsonHelper.dpToPx(context, 150.0f);

        image = new ImageView(context);
        // Uses the same replacement as setLabel, so constructor and later label text follow one
        // rule.
        labelText = StringsKt.replace(text, (char) 8230, '.', false);

        // Vertical, horizontally centred children.
        setOrientation(1);
        setGravity(1);
        setPadding(0, ParcelJsonHelper.dpToPxInt(context, 18), 0, ParcelJsonHelper.dpToPxInt(context, 22));

        ImageView spinnerImage = new ImageView(context);
        spinnerImage.setImageResource(R.drawable.loader_ring);
        // The 150 dp ring is pinned to the bottom of the 196 dp-high frame, so its top sits 46 dp
        // down.
        container.addView(spinnerImage, new FrameLayout.LayoutParams((int) iconSize, (int) iconSize, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        AnimatedImageDrawable startedDrawable = null;
        // Decoding may yield a static or an animated drawable; only an animated one is kept for
        // start and stop, and any exception falls back to the static loader_icon resource with
        // animatedDrawable left null.
        try {
            ImageDecoder.Source sourceFromAltResource = DeviceApiHelper.createPlaceholderSource(context.getResources());
            Drawable decodeDrawable = ImageDecoder.decodeDrawable(sourceFromAltResource);
            Intrinsics.checkNotNullExpressionValue(decodeDrawable, "decodeDrawable(...)");
            image.setImageDrawable(decodeDrawable);
            AnimatedImageDrawable animatedImageDrawable = decodeDrawable instanceof AnimatedImageDrawable ? (AnimatedImageDrawable) decodeDrawable : null;
            if (animatedImageDrawable != null) {
                DeviceApiHelper.setRepeatCount(animatedImageDrawable);
                startedDrawable = animatedImageDrawable;
            }
        } catch (Exception e) {
            image.setImageResource(R.drawable.loader_icon);
        }
        animatedDrawable = startedDrawable;
        ShadowFrame iconContainer = container;
        ImageView imageView2 = image;
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(ParcelJsonHelper.dpToPxInt(context, 74), ParcelJsonHelper.dpToPxInt(context, 74), Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // The 74 dp icon spans 40 dp to 114 dp from the top, overlapping the upper part of the
        // ring that starts at 46 dp.
        iconParams.topMargin = ParcelJsonHelper.dpToPxInt(context, 40);
        iconContainer.addView(imageView2, iconParams);
        addView(container, new LinearLayout.LayoutParams(ParcelJsonHelper.dpToPxInt(context, 230), ParcelJsonHelper.dpToPxInt(context, 196)));

        label = ParcelJsonHelper.createTextView(context, labelText + "...", 15.0f, -1, 600);
        label.setGravity(17);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
        labelParams.topMargin = ParcelJsonHelper.dpToPxInt(context, 6);
        addView(label, labelParams);
        // Invisible until attached; onAttachedToWindow animates alpha to 1 over 260 ms.
        setAlpha(0.0f);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        animate().alpha(1.0f).setDuration(260L).start();
        if (animatedDrawable != null) {
            animatedDrawable.start();
        }
        ArrayList<ValueAnimator> localAnimators = animators;
        // Runs 0 to 1 in 1100 ms and then back in reverse, forever, so one full swing takes 2200
        // ms with easing at both ends.
        ValueAnimator progressAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        progressAnimator.setDuration(1100L);
        progressAnimator.setRepeatCount(-1);
        progressAnimator.setRepeatMode(2);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.addUpdateListener(new ProgressUpdateListener(this, 0));
        progressAnimator.start();
        localAnimators.add(progressAnimator);

        // Counts 0 to 4 linearly every 1200 ms and restarts from 0 instead of reversing.
        ValueAnimator dotsAnimator = ValueAnimator.ofInt(0, 4);
        dotsAnimator.setDuration(1200L);
        dotsAnimator.setRepeatCount(-1);
        dotsAnimator.setInterpolator(new LinearInterpolator());
        dotsAnimator.addUpdateListener(new ProgressUpdateListener(this, 1));
        dotsAnimator.start();
        localAnimators.add(dotsAnimator);
    }

    @Override
    public final void onDetachedFromWindow() {
        Iterator<ValueAnimator> iterator = animators.iterator();
        while (iterator.hasNext()) {
            ValueAnimator localAnimator = iterator.next();
            // Cancelling stops updates to a detached view; clearing keeps a later attach from
            // adding a second pair beside the old ones.
            localAnimator.cancel();
        }
        animators.clear();
        if (animatedDrawable != null) {
            animatedDrawable.stop();
        }
        super.onDetachedFromWindow();
    }

    public final void setLabel(String t) {
        // A null argument throws before labelText changes.
        Intrinsics.checkNotNullParameter(t, "t");
        labelText = StringsKt.replace(t, (char) 8230, '.', false);
        // For "Saving" the label reads "Saving...".
        String displayText = labelText + "...";
        label.setText(displayText);
    }
}
