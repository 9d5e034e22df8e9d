/*
 * Drives MainActivity under Robolectric the way a user would. Each action runs the main looper in
 * 50 ms virtual slices and draws the whole window into a bitmap, because the map asks for its
 * tiles while drawing. Views are found by their text, content description or hint in the topmost
 * window, a shown dialog or else the activity. Map input is sent as synthetic touch events, and
 * browser sign-in is replayed by following redirects over HTTP. work advances virtual time, while
 * until and settle also watch real time or the thread pool, since servers and background threads
 * run in real time. A driver is built, then started, used, and stopped at the end.
 */
package diy.nexushub.seedmap;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.seedmap.ui.ActivityActionTask;
import app.seedmap.ui.AdManager;
import app.seedmap.ui.AuthClient;
import app.seedmap.ui.Entitlements;
import app.seedmap.ui.HandlerHolder;
import app.seedmap.ui.MapView;
import app.seedmap.ui.Mark;
import app.seedmap.ui.PoiRegistry;

import billing.ThreadConfig;

import com.google.android.gms.internal.ads.nd;

import portal.AccountServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import kotlin.Triple;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Works the app as a user would: starts MainActivity, lets it run while drawing frames (the map
 * asks for its tiles while it draws), finds and clicks views by their text, taps and drags the map.
 */
public final class AppDriver {
    /** The account server stand-in for the whole run, with the account to try. */
    public static final AccountServer SERVER = AccountServer.start().addAccount("steve", "diamond123", "Steve", "free", "google");

    /**
     * Set by launch and replaced on each restart, so callers should not keep an old reference.
     */
    public ActivityController<MainActivity> controller;

    /** A new device: the store account owns nothing yet. */
    public AppDriver() {
        ThreadConfig.resetStore();
        nd.reset();
    }

    /** Starts the app and waits until its splash has faded into the start screen. */
    public AppDriver start() {
        launch();
        // Gives the splash up to 3 seconds of real time to be removed or detached.
        return until(() -> app().splash == null || app().splash.getParent() == null, 3000);
    }

    /** Launches the app as a new process would (the app's statics hold nothing from an earlier run), behind its splash. */
    public AppDriver launch() {
        // These statics outlive an activity within the test JVM. Without clearing them, one test's
        // ad, purchase, user or pending seed would carry into the next launch.
        AdManager.ready = false;
        AdManager.loading = false;
        AdManager.loadStarted = false;
        AdManager.interstitialAd = null;
        AdManager.pendingCallbacks.clear();
        HandlerHolder.billingClient = null;
        HandlerHolder.productDetails = null;
        HandlerHolder.pendingCallback = null;
        Entitlements.playPurchased = false;
        Entitlements.accountPremium = false;
        AuthClient.currentUser = null;
        AuthClient.csrfToken = null;
        MainActivity.pendingSeed = null;
        MainActivity.cachedBitmap = null;
        // Each launch points the app's account address at the local server.
        AuthClient.portal = SERVER.baseUrl();
        // The launch runs no frames ahead of the clock (Robolectric would run them on for seconds),
        // so the app is seen as it starts: behind its splash.
        ShadowChoreographer.setPaused(true);
        // setup runs the activity through create, start and resume while frame callbacks are held
        // back.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        work(300);
        ShadowChoreographer.setPaused(false);
        return this;
    }

    public MainActivity app() {
        return controller.get();
    }

    public void stop() {
        // Runs the full teardown, so after restart the new controller holds the only live
        // activity.
        controller.pause().stop().destroy();
    }

    /** Buys premium through the app's buy entry, with the store stand-in told to deliver it. */
    public AppDriver buyPremium() {
        ThreadConfig.deliverNextPurchase();
        // Runs the app's own buy action. settle then waits until the delivered purchase has been
        // processed.
        new ActivityActionTask(app(), 1).invoke();
        return settle();
    }

    /** Presses back. */
    public AppDriver back() {
        app().onBackPressed();
        return work(150);
    }

    /** Closes the app and starts its process again; stored settings and the store account stay. */
    public AppDriver restart() {
        stop();
        // launch resets the statics but not preferences or the store account, so only stored data
        // carries over.
        return start();
    }

    /** Runs the main looper and draws frames for ms milliseconds. */
    public AppDriver work(long ms) {
        // Under Robolectric's paused looper the uptime clock advances only through idleFor.
        // work(300) is therefore about six 50 ms slices, plus about 60 ms of real sleep.
        long end = SystemClock.uptimeMillis() + ms;
        Bitmap frame = null;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep gives background threads time to progress, since they do not
                // follow the virtual clock.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            View root = window();
            // Drawing waits until the window has been laid out. The bitmap is made once per call
            // and reused for every slice.
            if (root.getWidth() > 0) {
                if (frame == null) frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                // A full draw makes views run their onDraw, which is where the map requests tiles.
                root.draw(new Canvas(frame));
            }
        } while (SystemClock.uptimeMillis() < end);
        return this;
    }

    /** Runs until the app's background work is done and its results are shown. */
    public AppDriver settle() {
        // Assumes the app's executor is a ThreadPoolExecutor, so its active count and queue can be
        // read.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) app().executor;
        work(100);
        // Quiet means no background work and nothing due on the main thread, three checks running.
        for (int i = 0, quiet = 0; i < 400 && quiet < 3; i++) {
            work(50);
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
        }
        // The closing 200 ms lets results posted after the last check be drawn.
        return work(200);
    }

    /** Runs the app until [done] holds, for [ms] milliseconds of real time at most (other threads wait in real time). */
    public AppDriver until(BooleanSupplier done, long ms) {
        // The limit uses the real clock, so threads outside the looper get wall time. A timeout
        // does not fail here; the caller's assertion does.
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) work(100);
        return work(150);
    }

    /** Runs until the map's first paint has hidden the loading overlay. */
    public AppDriver waitForMap() {
        // Allows at most 100 slices of 100 ms. If the overlay stays visible, settle still runs and
        // the caller's checks decide.
        for (int i = 0; i < 100 && app().loading.getVisibility() == View.VISIBLE; i++) work(100);
        return settle();
    }

    public AppDriver type(String text) {
        // The text is set without running the looper; the following click's work runs it.
        app().seedInput.setText(text);
        return this;
    }

    /** The shown text field whose hint is [hint], in a shown dialog or the activity. */
    public EditText field(String hint) {
        EditText field = findField(window(), hint);
        if (field == null) throw new AssertionError("no text field on screen has the hint \"" + hint + "\"");
        return field;
    }

    /** Types [text] into the field whose hint is [hint]. */
    public AppDriver fill(String hint, String text) {
        field(hint).setText(text);
        return work(150);
    }

    /** Presses the keyboard's action key on the field whose hint is [hint]. */
    public AppDriver key(String hint) {
        EditText field = field(hint);
        // Masking the IME options leaves just the action id, which is what the keyboard reports to
        // the field.
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        return work(150);
    }

    /**
     * Does what a browser does with the last VIEW intent the app started: requests its address,
     * follows the redirects and, when they end at a link that MainActivity takes, hands that link
     * to the app as the system would. Returns where the address led.
     */
    public String browser() {
        Intent view = null;
        // Drains every started activity and keeps the last VIEW, because other intents may have
        // been started after it.
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) view = next;
        }
        if (view == null) throw new AssertionError("the app started no VIEW intent");
        String address = view.getDataString();
        // Cookies are keyed by name, so a later Set-Cookie replaces an earlier one. All of them
        // are sent on each hop, as a browser would.
        Map<String, String> cookies = new LinkedHashMap<>();
        for (int hop = 0; hop < 20; hop++) {
            Uri uri = Uri.parse(address);
            // A scheme other than http or https ends the chain. The link is resolved as the system
            // would, and only a link MainActivity takes is delivered.
            if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
                Intent link = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
                ResolveInfo taker = app().getPackageManager().resolveActivity(link, 0);
                if (taker == null || !MainActivity.class.getName().equals(taker.activityInfo.name)) {
                    // Failures come back as text, so tests can assert on the returned string's
                    // prefix.
                    return "the address led to " + address + ", which the app does not take";
                }
                controller.newIntent(link);
                work(300);
                return "handed " + address + " to the app";
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
                // Redirects are followed by hand to see every Location, including custom-scheme
                // links that HttpURLConnection cannot follow.
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                if (!cookies.isEmpty()) conn.setRequestProperty("Cookie", String.join("; ", cookies.values()));
                int status = conn.getResponseCode();
                List<String> set = conn.getHeaderFields().get("Set-Cookie");
                if (set != null) {
                    for (String cookie : set) {
                        // Keeps only the name=value part and drops attributes such as Path or
                        // Expires.
                        String pair = cookie.split(";", 2)[0].trim();
                        cookies.put(pair.split("=", 2)[0], pair);
                    }
                }
                String location = conn.getHeaderField("Location");
                // A non-3xx status or a missing Location header marks where the address finally
                // led.
                if (status < 300 || status >= 400 || location == null) {
                    return "the address led to " + address + " (HTTP " + status + ")";
                }
                address = Uri.parse(location).getScheme() != null ? location : new URL(new URL(address), location).toString();
            } catch (IOException e) {
                return "the address " + address + " could not be reached: " + e;
            }
        }
        return "the address led to too many redirects, the last to " + address;
    }

    /** The topmost window: a shown dialog, else the activity. */
    public View window() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so a dialog counts only while it is showing.
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return app().getWindow().getDecorView();
    }

    public View find(String text) {
        return find(window(), text);
    }

    public AppDriver click(String text) {
        View view = find(text);
        if (view == null) throw new AssertionError("nothing on screen shows \"" + text + "\"");
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        return work(150);
    }

    /** Taps the map at world block (x, z). */
    public AppDriver tap(int x, int z) {
        MapView map = app().map;
        // Adding 0.5 aims at the block's centre rather than its corner.
        float sx = map.worldToScreenX(x + 0.5), sy = map.worldToScreenZ(z + 0.5);
        touch(sx, sy, sx, sy);
        work(400);
        return settle();
    }

    /** A structure mark drawn on screen, at least [room] px from the other drawn marks. */
    public Mark drawnMark(float room, boolean premium) {
        // Marks appear as tiles arrive, so up to 30 passes run with 100 ms of work between them.
        // The list is copied because drawing may change it.
        for (int tries = 0; tries < 30; tries++, work(100)) {
            for (Object item : new ArrayList<Object>(app().map.drawnMarks)) {
                Triple<?, ?, ?> entry = (Triple<?, ?, ?>) item;
                Mark mark = (Mark) entry.getThird();
                // Skips negative ids and id 25. It keeps only marks whose membership in MARKED_IDS
                // matches premium.
                if (mark.poi < 0 || mark.poi == 25 || premium != PoiRegistry.MARKED_IDS.contains(mark.poi)) continue;
                if (nearestMark((Float) entry.getFirst(), (Float) entry.getSecond(), mark) >= room) return mark;
            }
        }
        throw new AssertionError("no structure mark on screen");
    }

    /**
     * Each drawn entry holds screen x, screen y and the mark. The mark is compared by identity to
     * leave out the one being measured.
     */
    public double nearestMark(float x, float y, Object except) {
        double nearest = Double.MAX_VALUE;
        for (Object item : app().map.drawnMarks) {
            Triple<?, ?, ?> entry = (Triple<?, ?, ?>) item;
            if (entry.getThird() == except) continue;
            // The distance is Euclidean, so marks at (0, 0) and (3, 4) are 5 px apart.
            nearest = Math.min(nearest, Math.hypot((Float) entry.getFirst() - x, (Float) entry.getSecond() - y));
        }
        return nearest;
    }

    /** Drags the map from its centre by (dx, dy) pixels. */
    public AppDriver drag(float dx, float dy) {
        MapView map = app().map;
        float cx = map.getWidth() / 2f, cy = map.getHeight() / 2f;
        touch(cx, cy, cx + dx, cy + dy);
        return work(100);
    }

    private void touch(float x0, float y0, float x1, float y1) {
        MapView map = app().map;
        long down = SystemClock.uptimeMillis();
        // Five moves split the path evenly, 16 ms apart, with the up event at +100 ms. A drag of
        // dx = 100 moves 20 px per step.
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            map.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        map.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Draws the screen, a shown dialog on top, into a bitmap. */
    public Bitmap draw() {
        // The bitmap takes the activity window's size. A shown dialog is drawn over it on the same
        // canvas at the origin.
        View root = app().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        View top = window();
        if (top != root) top.draw(canvas);
        return bitmap;
    }

    public File screenshot(File file) {
        // Creates the parent folders first and wraps any failure so callers need not catch it.
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            draw().compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** The texts on screen, in drawing order. */
    public List<String> texts() {
        // The activity's texts come first, then a shown dialog's texts are appended.
        List<String> texts = texts(app().getWindow().getDecorView(), new ArrayList<>());
        View top = window();
        if (top != app().getWindow().getDecorView()) texts(top, texts);
        return texts;
    }

    private static View find(View view, String text) {
        // Matches a TextView's text or any view's content description. String.valueOf turns a
        // missing description into the text "null".
        return find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())
                || text.contentEquals(String.valueOf(v.getContentDescription())));
    }

    private static EditText findField(View view, String hint) {
        return (EditText) find(view, v -> v instanceof EditText && hint.contentEquals(String.valueOf(((EditText) v).getHint())));
    }

    /** The shown view that [match] takes, searched from the top of the drawing order. */
    private static View find(View view, java.util.function.Predicate<View> match) {
        // A view that is not visible cuts off its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are scanned from last to first, so when two views show the same text, the
            // one drawn on top wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view, List<String> into) {
        // Unlike find, texts also skips fully transparent views.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0f) return into;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty text field is reported as its hint in brackets, as AccountTest expects with
            // "[Password]".
            if (text.length() > 0) into.add(text.toString());
            else if (view instanceof EditText && ((EditText) view).getHint() != null) into.add("[" + ((EditText) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), into);
        }
        return into;
    }
}
