/*
 * Replays a scripted session as one JUnit run: it reads the steps from -Dsteps and the output
 * folder from -Dout, hands each step to the matching AppDriver call and prints what happened. It
 * uses launch(), not start(), so the script begins on the splash and has to wait past it itself.
 */
package diy.nexushub.seedmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Starts the app under Robolectric, its host here, and works it like a user would. The app starts
 * behind its splash, which fades into the start screen after about 1.7 s. The steps come from
 * -Dsteps, separated by ';':
 *   type:TEXT        types TEXT into the seed field
 *   field:HINT=TEXT  types TEXT into the shown text field whose hint is HINT
 *   key:HINT         presses the keyboard's action key on the field whose hint is HINT
 *   click:TEXT       clicks the view that shows TEXT
 *   wait:MS          lets the app work for MS milliseconds
 *   map              waits until the map is drawn
 *   tap:X,Z          taps the map at world block X, Z
 *   drag:DX,DY       drags the map by DX, DY pixels
 *   back             presses back
 *   browser          plays the browser with the last VIEW intent the app started: follows its
 *                    redirects and hands the app's own deep link back to the app
 *   restart          closes the app and starts it again
 *   png:NAME         draws the screen into NAME.png
 * A message (toast) that a step brings is printed after it. At the end it draws the screen into
 * screen.png and prints its path and the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {
    @Test
    public void run() {
        // Defaults to target/screens; the path is made absolute so the printed paths are full
        // paths.
        File out = new File(System.getProperty("out", "target/screens")).getAbsoluteFile();
        AppDriver app = new AppDriver().launch();
        int toasts = 0;
        // With no -Dsteps, splitting gives one empty string, which is skipped, so only the final
        // screen is drawn.
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("> " + step);
            // The argument is everything after the first colon, so TEXT may itself contain colons;
            // a step without a colon gets an empty argument.
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            // field: splits at the first '=', so HINT cannot hold '=' but TEXT can. tap and drag
            // throw if a part is missing or not a number. An unknown step throws
            // IllegalArgumentException and ends the run.
            if (step.startsWith("type:")) app.type(arg);
            else if (step.startsWith("field:")) app.fill(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            else if (step.startsWith("key:")) app.key(arg);
            else if (step.equals("browser")) System.out.println("  " + app.browser());
            else if (step.startsWith("click:")) app.click(arg);
            else if (step.startsWith("wait:")) app.work(Long.parseLong(arg));
            else if (step.equals("map")) app.waitForMap();
            else if (step.startsWith("tap:")) app.tap(Integer.parseInt(arg.split(",")[0]), Integer.parseInt(arg.split(",")[1]));
            else if (step.startsWith("drag:")) app.drag(Float.parseFloat(arg.split(",")[0]), Float.parseFloat(arg.split(",")[1]));
            else if (step.equals("back")) app.back();
            else if (step.equals("restart")) app.restart();
            else if (step.startsWith("png:")) System.out.println("  drawn into " + app.screenshot(new File(out, arg + ".png")));
            else throw new IllegalArgumentException("unknown step " + step);
            // Every step gets 150 ms of work, so its toasts and posted work appear before the
            // count is checked.
            app.work(150);
            // Comparing with the count after the previous step prints only a toast raised by this
            // step; if several came, only the latest is printed.
            if (ShadowToast.shownToastCount() > toasts) System.out.println("  message: " + ShadowToast.getTextOfLatestToast());
            toasts = ShadowToast.shownToastCount();
        }
        System.out.println("Screen drawn into " + app.screenshot(new File(out, "screen.png")));
        System.out.println("Texts on screen:");
        for (String text : app.texts()) System.out.println("  " + text);
        app.stop();
    }
}
