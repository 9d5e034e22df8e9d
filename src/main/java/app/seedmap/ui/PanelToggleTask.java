/*
 * Toggles an expandable panel on each invoke: it flips the shared open flag, cancels any running
 * height animation, measures the content at the header's width, rotates the arrow, fades the item
 * views in with a stagger or out quickly, and animates the content height from its current value
 * to the target. The flag and the current animator sit in Ref holders shared with the caller, so
 * repeated taps work on the same state and each toggle replaces the previous animator.
 */
package app.seedmap.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.layout.ParcelJsonHelper;
import diy.nexushub.seedmap.MainActivity;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class PanelToggleTask implements Function0 {
    public final Ref.BooleanRef state;
    public final Ref.ObjectRef animHolder;
    public final LinearLayout content;
    public final LinearLayout header;
    public final ImageView arrow;
    public final PathInterpolator interpolator;
    public final List items;
    public final MainActivity activity;
    public PanelToggleTask(Ref.BooleanRef state, Ref.ObjectRef animHolder, LinearLayout content, LinearLayout header, ImageView arrow, PathInterpolator interpolator, List items, MainActivity activity) {
        this.state = state;
        this.animHolder = animHolder;
        this.content = content;
        this.header = header;
        this.arrow = arrow;
        this.interpolator = interpolator;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        state.element = !state.element;
        Ref.ObjectRef holder = animHolder;
        ValueAnimator old = (ValueAnimator) holder.element;
        // Cancelling first keeps the old animator from competing with the new one over the content
        // height.
        if (old != null) old.cancel();
        int measureWidth = View.MeasureSpec.makeMeasureSpec(header.getWidth(), View.MeasureSpec.EXACTLY);
        int measureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        LinearLayout cont = content;
        // An exact width with an unspecified height gives the full height the content needs when
        // open, even while it is collapsed.
        cont.measure(measureWidth, measureHeight);
        // Starting from the height now on screen lets a toggle during an animation reverse from
        // wherever the panel is.
        int fromHeight = cont.getHeight();
        // Open targets the measured height and 180 degrees of arrow rotation; closed targets 0 for
        // both.
        int toHeight = state.element ? cont.getMeasuredHeight() : 0;
        arrow.animate().rotation(state.element ? 180f : 0f).setDuration(380L).setInterpolator(interpolator).start();
        Iterator it = items.iterator();
        int idx = 0;
        while (it.hasNext()) {
            Object item = it.next();
            int i = idx + 1;
            if (idx < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            View v = (View) item;
            v.animate().cancel();
            if (state.element) {
                v.setAlpha(0f);
                v.setTranslationY(ParcelJsonHelper.dpToPx(activity, 12.0f));
                // Stagger the fade-in, capped after the eighth item.
                long delay = 80L + Math.min(idx, 8) * 75L;
                v.animate().alpha(1f).translationY(0f).setStartDelay(delay).setDuration(380L).setInterpolator(interpolator).withLayer().start();
            } else {
                // Closing fades items out in 140 ms with no delay, well within the 280 ms collapse
                // of the height.
                v.animate().alpha(0f).setStartDelay(0L).setDuration(140L).start();
            }
            idx = i;
        }
        ValueAnimator anim = ValueAnimator.ofInt(fromHeight, toHeight);
        // Opening lasts 380 ms plus 1 ms per 12 px of target height, capped at 620 ms; 1200 px
        // gives 380 + 100 = 480 ms, and 3000 px would give 630 so it is capped.
        anim.setDuration(state.element ? Math.min(620L, 380 + (toHeight / 12L)) : 280L);
        anim.setInterpolator(state.element ? interpolator : new PathInterpolator(0.4f, 0f, 0.2f, 1f));
        anim.addUpdateListener(new ViewAnimUpdater(cont, 0));
        anim.addListener(new ExpandAnimationListener(state, cont));
        anim.start();
        // Stored so that the next invoke can cancel it.
        holder.element = anim;
        return Unit.INSTANCE;
    }
}
