package com.fenrefen.vatandroid;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenrefen.vatandroid.Shared.Shared;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: one stand-in server for the JVM (Api reads its address from "vat.server"),
 * a device in English with no app state left from an earlier test, and the app driven as a user
 * would through AppDriver.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * This is the one server per JVM that AppDriver.server() hands out, shared by every test.
     */
    protected StandInServer server;

    @Before
    public void setUpDevice() throws Exception {
        server = AppDriver.server();
        // A US default locale keeps number and date formatting in line with texts the tests
        // assert, such as "114.99" and "08-03-2027".
        Locale.setDefault(Locale.US);
        // Both flags are set after reset, so each test starts with them at these values whatever
        // reset leaves.
        Shared.reset();
        Shared.isReportSubmit = false;
        Shared.versionFlag = true;
    }

    /** Screens left open would stay registered with the app's event bus into the next test. */
    @After
    public void closeScreens() {
        // Every driver made during the test is closed, including those from open() and startApp().
        // Clearing LIVE keeps the next test from closing them again.
        for (AppDriver app : AppDriver.LIVE) app.closeAll();
        AppDriver.LIVE.clear();
    }

    /** The app from its launcher, the camera permission allowed, the language chosen. */
    protected AppDriver startApp(String language) {
        // The camera permission is answered before the language is tapped, since the launch asks
        // for it first.
        AppDriver app = new AppDriver(false).launch().permission(true);
        app.tap(language).tap("toolbar_button_done");
        return app;
    }

    /** One screen of the app, opened by an intent naming it (as the manifest registers it). */
    protected AppDriver open(Class<?> screen) {
        // This skips the launcher and the language choice, so Shared holds only what setUpDevice
        // set.
        return new AppDriver(false).start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Gives the device this network, null for none; returns the one it had. */
    static NetworkInfo network(NetworkInfo network) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo had = cm.getActiveNetworkInfo();
        // Null leaves the device offline. Passing the returned value back restores the network it
        // had.
        shadowOf(cm).setActiveNetworkInfo(network);
        return had;
    }

    /** The screen on top holds each of the texts. */
    static void assertShows(AppDriver app, String... texts) {
        String screen = app.screen();
        for (String t : texts) assertTrue("no \"" + t + "\" in:\n" + screen, screen.contains(t));
    }

    /** The screen on top is this activity and holds each of the texts. */
    static void shows(AppDriver app, String screen, String... texts) {
        // The newline after the name keeps "LawsAndRegulationsScreen" from matching a dump of
        // LawsAndRegulationsScreenV2.
        assertTrue(app.screen(), app.screen().startsWith("=== " + screen + "\n"));
        assertShows(app, texts);
    }
}
