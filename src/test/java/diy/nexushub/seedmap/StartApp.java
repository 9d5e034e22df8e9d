package diy.nexushub.seedmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.seedmap.ui.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, and works it like a user would. The steps come
 * from -Dsteps, separated by ';':
 *   type:TEXT        types TEXT into the seed field
 *   click:TEXT       clicks the view that shows TEXT
 *   wait:MS          lets the app work for MS milliseconds
 *   tap:X,Z          taps the map at world block X, Z
 *   drag:DX,DY       drags the map by DX, DY pixels
 *   back             presses back
 *   restart          closes the app and starts it again
 *   png:NAME         draws the screen into NAME.png
 * Without steps it shows the start screen. At the end it draws the screen into a PNG, prints its
 * path and the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {
    private ActivityController<MainActivity> controller;
    private File out;

    @Test
    public void run() throws Exception {
        out = new File(System.getProperty("out", "target/screens")).getAbsoluteFile();
        out.mkdirs();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        work(600);
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("> " + step);
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            if (step.startsWith("type:")) {
                EditText field = controller.get().seedInput;
                field.setText(arg);
            } else if (step.startsWith("click:")) {
                View view = find(root(), arg);
                if (view == null) throw new IllegalStateException("nothing on screen shows \"" + arg + "\"");
                while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                view.performClick();
            } else if (step.startsWith("wait:")) {
                work(Long.parseLong(arg));
            } else if (step.startsWith("tap:")) {
                String[] xz = arg.split(",");
                MapView map = controller.get().map;
                float sx = map.worldToScreenX(Double.parseDouble(xz[0]) + 0.5);
                float sy = map.worldToScreenZ(Double.parseDouble(xz[1]) + 0.5);
                touch(map, sx, sy, sx, sy);
                work(400);
            } else if (step.startsWith("drag:")) {
                String[] d = arg.split(",");
                MapView map = controller.get().map;
                float cx = map.getWidth() / 2f, cy = map.getHeight() / 2f;
                touch(map, cx, cy, cx + Float.parseFloat(d[0]), cy + Float.parseFloat(d[1]));
            } else if (step.equals("back")) {
                controller.get().onBackPressed();
            } else if (step.equals("restart")) {
                controller.pause().stop().destroy();
                controller = Robolectric.buildActivity(MainActivity.class).setup();
            } else if (step.startsWith("png:")) {
                screenshot(arg);
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            work(150);
        }
        File png = screenshot("screen");
        System.out.println("Screen drawn into " + png);
        System.out.println("Texts on screen:");
        for (String text : texts(root(), new ArrayList<>())) System.out.println("  " + text);
        controller.pause().stop().destroy();
    }

    private View root() {
        return controller.get().getWindow().getDecorView();
    }

    /** Runs the main looper and draws frames for ms milliseconds, so tiles get requested and shown. */
    private void work(long ms) throws InterruptedException {
        long end = SystemClock.uptimeMillis() + ms;
        Bitmap frame = null;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            View root = root();
            if (root.getWidth() > 0) {
                if (frame == null) frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(frame));
            }
        } while (SystemClock.uptimeMillis() < end);
    }

    private void touch(View view, float x0, float y0, float x1, float y1) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private File screenshot(String name) throws Exception {
        View root = root();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(out, name + ".png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0f) return into;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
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
