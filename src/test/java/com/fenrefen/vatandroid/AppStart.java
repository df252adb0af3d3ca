package com.fenrefen.vatandroid;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * The README's start: runs the stand-in server on this machine, launches the manifest's launcher
 * activity under Robolectric (the app's host here) and prints each screen the app reaches. Then it
 * reads a user's actions from standard input, one a line:
 * tap TEXT-OR-ID | type ID TEXT | back | wait SECONDS | allow | deny | scan CODE | photo FILE |
 * touch ID X Y | open ACTIVITY (an intent naming a registered activity) | screen | quit
 * The driver doesn't scroll, so the device's screen is tall enough to hold every screen's rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class AppStart {

    public static void main(String[] args) {
        // Set before JUnitCore starts the Robolectric runner, because the runner reads this
        // property when it starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        org.junit.runner.Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit status is 0 only when the run passed, so a script can tell a failed session
        // from a finished one.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The manifest's activity whose class name ends with the given one, e.g. MainMenuScreen. */
    static String activityNamed(String name) throws Exception {
        // The activities list is the one asked for with GET_ACTIVITIES. The first matching entry
        // wins.
        for (ActivityInfo a : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            // Matching on "." plus the name means the whole simple class name must match, so
            // "MenuScreen" never picks MainMenuScreen.
            if (a.name.endsWith("." + name)) return a.name;
        }
        throw new IllegalArgumentException("no activity " + name + " in the manifest");
    }

    @Test
    public void run() throws Exception {
        // The server is fetched before launch, so it exists when the app's first screen makes its
        // requests.
        System.out.println("stand-in server: " + AppDriver.server().port());
        AppDriver app = new AppDriver(true).launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // The loop ends at end of input (readLine returns null) or at "quit".
        while ((line = in.readLine()) != null) {
            System.out.println("> " + line);
            // Splitting into at most two parts keeps everything after the command whole, so "tap
            // Tax Agents" taps a text that holds a space.
            String[] w = line.trim().split(" ", 2);
            String arg = w.length > 1 ? w[1] : "";
            // Throwable is caught so that assertion errors, bad numbers and missing words are all
            // printed and the session goes on.
            try {
                switch (w[0]) {
                    case "tap": app.tap(arg); break;
                    // The first word is the field ID and the rest is the text. With no space, the
                    // field is typed empty.
                    case "type": app.type(arg.split(" ", 2)[0], arg.contains(" ") ? arg.split(" ", 2)[1] : ""); break;
                    case "back": app.back(); break;
                    case "wait": app.waitSeconds(Integer.parseInt(arg)); break;
                    case "allow": app.permission(true); break;
                    case "deny": app.permission(false); break;
                    case "scan": app.scan(arg); break;
                    case "photo": app.photo(new File(arg)); break;
                    case "touch": {
                        String[] t = arg.split(" ");
                        // Needs three words. With fewer, the index error is printed as a "!" line.
                        app.touch(t[0], Float.parseFloat(t[1]), Float.parseFloat(t[2]));
                        break;
                    }
                    case "open": app.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), activityNamed(arg))); break;
                    case "screen": System.out.println(app.screen()); break;
                    case "quit": return;
                    // A blank or all-space line trims to "", and splitting "" gives one empty
                    // word.
                    case "": break;
                    default: System.out.println("? tap, type, back, wait, allow, deny, scan, photo, touch, open, screen, quit");
                }
            } catch (Throwable t) {
                // A throwable with no message prints as "! null".
                System.out.println("! " + t.getMessage());
            }
        }
    }
}
