/*
 * show is shared: this test prints to System.out, and StartTest passes its own stream to search
 * the output. The launcher activity is resolved from the manifest, the next screen is built from
 * the intent that activity started, and the home view tree is printed as indented text with one
 * line per non-empty visible TextView.
 */
package com.raltaria.shitougame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * The start example (README): does the host's part and no more. It starts the stand-in server,
 * points the proxy setting at it, launches the manifest's LAUNCHER activity, runs the main looper
 * until the home screen shows, prints what the screen shows, and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        show(System.out);
    }

    /** Starts the app and prints the home screen to out. */
    static void show(PrintStream out) throws Exception {
        Stub.up();
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's LAUNCHER entry is looked up instead of naming FirstActivity, so the
        // printed start follows the manifest.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        Intent[] next = new Intent[1];
        Stub.waitFor(() -> (next[0] = shadowOf(first).getNextStartedActivity()) != null);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup();
        Activity home = controller.get();
        // the looper runs until the screen has stopped changing (the server's answers are in)
        String shown = "";
        // The loop stops after three identical dumps in a row, or after 200 tries of 100 ms each.
        // For example, dumps A, B, B, B, B give stable 0, 0, 1, 2, 3 and stop; when nothing
        // settles, the last dump is printed anyway.
        for (int stable = 0, tries = 0; stable < 3 && tries < 200; tries++) {
            // idle runs the tasks queued on the main looper, and the sleep gives background work
            // time to post its results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Writing and reading in UTF-8 keeps the Chinese texts intact whatever the default
            // charset is.
            print(home.getWindow().getDecorView(), new PrintStream(bytes, true, "UTF-8"), "");
            String now = bytes.toString("UTF-8");
            stable = now.equals(shown) ? stable + 1 : 0;
            shown = now;
        }
        out.println("started " + first.getClass().getSimpleName() + ", now showing " + home.getClass().getSimpleName());
        out.print(shown);
        // The controller is walked back through pause and stop before destroy, in lifecycle order.
        controller.pause().stop().destroy();
    }

    private static void print(View view, PrintStream out, String indent) {
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Indentation grows only under groups with more than one child, so single-child
                // wrappers do not push the text right.
                print(group.getChildAt(i), out, indent + (group.getChildCount() > 1 ? "  " : ""));
            }
        }
    }
}
