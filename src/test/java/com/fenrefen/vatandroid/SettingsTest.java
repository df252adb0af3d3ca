/*
 * Opens Settings from the More menu and checks its rows, that Log Out appears only while signed in
 * and that confirming it clears the stored login, and that About's logo and icons send VIEW
 * intents outside the app. It reuses NavigationTest's opens and tapRow and StartTest's signIn and
 * loginPref.
 */
package com.fenrefen.vatandroid;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.fenrefen.vatandroid.NavigationTest.opens;
import static com.fenrefen.vatandroid.NavigationTest.tapRow;
import static com.fenrefen.vatandroid.StartTest.assertScreen;
import static com.fenrefen.vatandroid.StartTest.loginPref;
import static com.fenrefen.vatandroid.StartTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 5 (Settings) and 6 (About). */
@Config(qualifiers = "w411dp-h914dp")
public class SettingsTest extends AppTestBase {

    static AppDriver settings(AppDriver app) {
        // Opens the More menu and taps its Settings row, then checks SettingScreen is showing
        // before handing the driver back.
        tapRow(app.tap("moreButton"), "dialogplus_list", "Settings");
        assertScreen(app, "SettingScreen");
        return app;
    }

    @Test
    public void settingsRowsOpenTheirScreensAndLogoutShowsOnlyWhenSignedIn() {
        AppDriver app = settings(startApp("English"));
        // Signed out, no Log Out row is listed.
        assertFalse(app.screen(), app.screen().contains("[text] Log Out"));
        opens(app, "Language", "LanguageScreen", "English");
        opens(app, "Careers", "LawsAndRegulationsScreen", "Join our team");
        opens(app, "Contact Us", "GetInformedScreen", "Call centre");
        opens(app, "About", "AboutScreen", null);

        // Back leaves Settings before signIn runs against the test server, and Settings is then
        // opened again.
        app.back();
        settings(signIn(app, server));
        assertTrue(app.screen(), app.screen().contains("[text] Log Out"));
        app.tap("Log Out");
        assertTrue(app.screen(), app.screen().contains("Are you sure you want to log out?"));
        app.tap("Yes");
        // After confirming, loginPref must be null.
        assertNull(loginPref());
        assertScreen(app, "HomeScreen"); // MyReport, signed out, goes home
        assertFalse(app.screen(), app.screen().contains("Are you sure"));
        // Reopened after logout, Settings again lists no Log Out.
        assertFalse(settings(app).screen().contains("[text] Log Out"));
    }

    @Test
    public void aboutShowsTheContentAndItsLinks() {
        AppDriver app = settings(startApp("English")).tap("About");
        assertScreen(app, "AboutScreen");
        assertTrue(app.screen(), app.screen().contains("VAT is a mobile guide to Value Added Tax"));
        app.tap("logo").tap("facebook_icon").tap("twitter_icon").tap("instagram_icon");
        List<String> links = new ArrayList<>();
        // Each outside intent becomes its action and data URI. The list is compared as one string,
        // so the four links must come in tap order: logo, facebook, twitter, instagram.
        for (Intent i : app.outside()) links.add(i.getAction() + " " + i.getData());
        assertEquals("[android.intent.action.VIEW http://vendor.example/, android.intent.action.VIEW https://facebook.com/ExampleVendor/, "
                + "android.intent.action.VIEW https://twitter.com/examplevendor?lang=en, "
                + "android.intent.action.VIEW https://www.instagram.com/examplevendor/]", links.toString());
    }
}
