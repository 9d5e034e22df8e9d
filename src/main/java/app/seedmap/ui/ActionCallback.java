/*
 * Runs one of four callbacks chosen by actionId, and button and label hold different types in
 * each. Variant 0 handles an AdResult. Variant 1 slides a LinearLayout out when it receives 1.
 * Variant 2 handles a login result string. Any other id stores the filter_biomes preference and
 * cross-slides two panels. invoke casts its argument and both fields to the types its variant
 * expects, so the constructor arguments must match the actionId or invoke throws
 * ClassCastException.
 */
package app.seedmap.ui;

import android.os.Handler;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.layout.ParcelJsonHelper;
import app.ui.IconTextButton;
import app.ui.ThemeHelper;
import diy.nexushub.seedmap.MainActivity;
import diy.nexushub.seedmap.R;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Callback with four variants selected by actionId
public final class ActionCallback implements Function1 {
    public final Object button;
    public final MainActivity target;
    public final Object label;
    public final int actionId;

    /**
     * Always selects variant 1: count is the layout that slides out and state is the Seed handed
     * to the end action.
     */
    public ActionCallback(LinearLayout count, MainActivity target, Seed state) {
        this.actionId = 1;
        this.button = count;
        this.target = target;
        this.label = state;
    }

    /**
     * General constructor: button and label must have the types that the actionId branch of invoke
     * casts them to.
     */
    public ActionCallback(MainActivity fab, Object button, Object label, int actionId) {
        this.actionId = actionId;
        this.target = fab;
        this.button = button;
        this.label = label;
    }

    @Override
    public Object invoke(Object obj) {
        switch (this.actionId) {
            case 0: {
                Function0 action = (Function0) this.button;
                Function0 action2 = (Function0) this.label;
                AdResult r = (AdResult) obj;
                MainActivity activity = this.target;
                // busy is cleared and the first action runs before the result is examined, so
                // both happen for every result, including one that throws below.
                activity.busy = false;
                action.invoke();
                int ordinal = r.ordinal();
                // Ordinal 0 runs the second action and plays the click sound, 1 shows a long
                // toast, and 2 starts a reachability check on a new thread that reports to a
                // MainUiCallback of variant 1. Any other ordinal throws
                // NoWhenBranchMatchedException, after busy has already been cleared.
                if (ordinal == 0) {
                    action2.invoke();
                    short[] samples = ThemeHelper.sharedShorts;
                    ThemeHelper.playClickSound(activity);
                } else if (ordinal == 1) {
                    Toast.makeText(activity, activity.getFormattedString(R.string.ad_closed_early), Toast.LENGTH_LONG).show();
                } else if (ordinal == 2) {
                    Handler handler = AdManager.mainHandler;
                    MainUiCallback callback = new MainUiCallback(1, activity);
                    Thread thread = new Thread(new AdReachabilityCheck(callback, 0));
                    // A daemon thread does not keep the virtual machine alive when other threads
                    // end.
                    thread.setDaemon(true);
                    thread.start();
                } else {
                    throw new NoWhenBranchMatchedException();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                LinearLayout linearLayout = (LinearLayout) this.button;
                Seed buttonState = (Seed) this.label;
                int intValue = (Integer) obj;
                MainActivity activity = this.target;
                // Only 1 starts the exit animation; any other value returns without change.
                if (intValue == 1) {
                    PathInterpolator interpolator = new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f);
                    // The layout moves left by 35% of its width, fading and shrinking to 96% over
                    // 260 ms. A width of 400 px gives translationX -140. The same interpolator is
                    // passed on to the end action.
                    linearLayout.animate().translationX(-(float) linearLayout.getWidth() * 0.35f).alpha(0.0f).scaleX(0.96f)
                            .scaleY(0.96f).setDuration(260L).setInterpolator(interpolator)
                            .withEndAction(new LayoutRunnable(linearLayout, interpolator, activity, buttonState)).start();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                IconTextButton b = (IconTextButton) this.button;
                TextView textView = (TextView) this.label;
                String str = (String) obj;
                MainActivity activity = this.target;
                // isLoggingIn is cleared and the button re-enabled whatever the result. A non-null
                // string is shown in the text view; null rebuilds the profile instead.
                activity.isLoggingIn = false;
                b.setEnabled(true);
                b.setAlpha(1.0f);
                if (str != null) {
                    textView.setText(str);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    activity.rebuildProfile();
                }
                return Unit.INSTANCE;
            }
            default: {
                LinearLayout linearLayout2 = (LinearLayout) this.button;
                LinearLayout linearLayout3 = (LinearLayout) this.label;
                int intValue = (Integer) obj;
                MainActivity activity = this.target;
                SettingsStore settings = activity.getDatabase();
                boolean filterBiomes = intValue == 1;
                // apply() writes the preference asynchronously; 1 stores true and any other value
                // stores false.
                settings.prefs.edit().putBoolean("filter_biomes", filterBiomes).apply();
                activity.hideKeyboard();
                Pair<LinearLayout, LinearLayout> pair;
                // With 1, linearLayout2 becomes the incoming panel and linearLayout3 the outgoing
                // one; any other value swaps them.
                if (intValue == 1) {
                    pair = new Pair<>(linearLayout2, linearLayout3);
                } else {
                    pair = new Pair<>(linearLayout3, linearLayout2);
                }
                // first slides in, second slides out
                View view2 = pair.getFirst();
                View view3 = pair.getSecond();
                // The sign sets the direction. With 1, the outgoing panel moves to -28 dp and the
                // incoming one starts at +28 dp. Other values mirror both.
                float f = intValue == 1 ? 1.0f : -1.0f;
                PathInterpolator animator = new PathInterpolator(0.22f, 1.0f, 0.36f, 1.0f);
                // Stops any animations still running from an earlier toggle before new start
                // values are set on the views.
                view3.animate().cancel();
                view2.animate().cancel();
                view3.animate().alpha(0.0f).translationX(-ParcelJsonHelper.dpToPx(activity, 28.0f) * f).setDuration(160L)
                        .withEndAction(new ViewResetTask(view3, 0)).start();
                // The incoming panel starts transparent and offset before it is made visible, so
                // it never flashes at its final place. Its 90 ms delay overlaps the outgoing 160
                // ms fade.
                view2.setAlpha(0.0f);
                view2.setTranslationX(ParcelJsonHelper.dpToPx(activity, 28.0f) * f);
                view2.setVisibility(View.VISIBLE);
                view2.animate().alpha(1.0f).translationX(0.0f).setStartDelay(90L).setDuration(300L)
                        .setInterpolator(animator).start();
                return Unit.INSTANCE;
            }
        }
    }
}
