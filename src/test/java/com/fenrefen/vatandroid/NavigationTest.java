/*
 * Checks that Home, the bottom bar, the More menu and MainMenuScreen each open the screen they
 * lead to, tapping a label and naming the expected activity to StartTest.assertScreen. The tall
 * qualifier gives every row room to be laid out and tapped. opens taps, checks and goes back, so a
 * run of opens calls all start from the same screen; SettingsTest reuses opens and tapRow.
 * firstItemOfRow and tapRow reach views a tap by text cannot: the first card of a Home row and an
 * adapter item.
 */
package com.fenrefen.vatandroid;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenrefen.vatandroid.activities.MainMenuScreen;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.fenrefen.vatandroid.StartTest.assertScreen;
import static org.junit.Assert.assertTrue;

/** Jobs 3 (Home), 4 (bottom bar and More menu) and 7 (MainMenuScreen). A tall screen: every row shows. */
@Config(qualifiers = "w411dp-h1200dp")
public class NavigationTest extends AppTestBase {

    /** Taps what, checks the screen it opens (and a text on it), then goes back to where it was. */
    static void opens(AppDriver app, String what, String screen, String shown) {
        // The starting activity's class name is read before the tap so the back step can be
        // checked against it.
        String from = app.current().getClass().getSimpleName();
        app.tap(what);
        assertScreen(app, screen);
        // A null shown skips the text check and only the screen name is compared.
        if (shown != null) assertTrue(app.screen(), app.screen().contains(shown));
        assertScreen(app.back(), from);
    }

    /** The first item of the horizontal list in the Home row titled rowTitle. */
    static View firstItemOfRow(AppDriver app, String rowTitle) {
        // Climbs from the title's view until its parent contains an R.id.list. findViewById
        // searches that parent's whole subtree, so the nearest list above the title counts as that
        // row's list.
        View row = app.find(rowTitle);
        while (((View) row.getParent()).findViewById(R.id.list) == null) row = (View) row.getParent();
        // Child 0 is the first laid-out item, or null if the list has no children.
        return ((ViewGroup) ((View) row.getParent()).findViewById(R.id.list)).getChildAt(0);
    }

    /** Taps the row with that text in the list with that id (the More menu's rows). */
    static void tapRow(AppDriver app, String listId, String text) {
        // Only children that are laid out are searched, so a row below the visible area is not
        // found and the AssertionError is thrown.
        AdapterView<?> list = (AdapterView<?>) app.find(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.text);
            if (t != null && t.getText().toString().equals(text)) {
                // performItemClick needs the adapter position and item id, not the child index, so
                // both are looked up from the child view. The settle lets the screen it starts
                // come up.
                int pos = list.getPositionForView(list.getChildAt(i));
                list.performItemClick(list.getChildAt(i), pos, list.getItemIdAtPosition(pos));
                app.settle();
                return;
            }
        }
        // The message carries the current screen dump to show which rows were there.
        throw new AssertionError("no row " + text + " in " + listId + ":\n" + app.screen());
    }

    @Test
    public void homeRowsAndItemsOpenTheirScreens() {
        AppDriver app = startApp("English");
        assertScreen(app, "HomeScreen");
        assertTrue(app.screen(), app.screen().contains("The standard VAT rate is 15%")); // the slider's first slide
        opens(app, "VAT workshop for small businesses", "UsefulLinksEventScreenDetail", "Riyadh Chamber, King Fahd Road, Riyadh");
        opens(app, "What is VAT?", "WhatIsVatScreen", null);
        opens(app, "Quarterly VAT returns due at the end of the month", "MediaPressDetailsScreen",
                "Quarterly VAT returns due at the end of the month");
        opens(app, "Latest News", "MediaCenterScreen", null);
        opens(app, "Videos", "VideosScreen", null);
        opens(app, "FAQs", "FaqSelection", null);

        // The first card of the Videos row, clicked directly, opens a WebActivity that shows the
        // video's title.
        firstItemOfRow(app, "Videos").performClick();
        app.settle();
        assertScreen(app, "WebActivity");
        assertTrue(app.screen(), app.screen().contains("VAT in two minutes"));
    }

    @Test
    public void bottomBarTabsOpenTheirScreens() {
        AppDriver app = startApp("English");
        assertScreen(app.tap("calculatorButton"), "Calculator");
        assertScreen(app.tap("qrButton"), "QRActivity");
        // Signed out, the Report tab opens SignupScreen, and back returns to QRActivity, the tab
        // opened just before it.
        assertScreen(app.tap("reportButton"), "SignupScreen");
        assertScreen(app.back(), "QRActivity");
        assertScreen(app.tap("homeButton"), "HomeScreen");
        assertTrue(app.screen(), app.screen().contains("What is VAT?"));
    }

    @Test
    public void moreMenuRowsOpenTheirScreens() {
        AppDriver app = startApp("English").tap("moreButton");
        String[][] rows = {
                {"About VAT", "AboutVatScreen"}, {"Goods and Services", "GoodsAndServicesScreen"},
                {"Health Care", "HealthCare"}, {"VAT e-Services", "VatEServiceMenuScreen"},
                {"Business VAT Calculator", "VatCalculator"}, {"Useful Links", "UsefulLinksScreen"},
                {"Prepare Your Business", "PrepareYourBusinessScreen"}, {"Tax Agents", "LawsAndRegulationsScreenV2"},
                {"Media Center", "MediaCenterScreen"}, {"Social Media", "MediaCenterActivity"},
                {"FAQs", "FaqSelection"}, {"Settings", "SettingScreen"}};
        // The menu is opened once, and each pass finds dialogplus_list again after coming back to
        // HomeScreen, so the menu must still be shown there.
        for (String[] row : rows) {
            tapRow(app, "dialogplus_list", row[0]);
            assertScreen(app, row[1]);
            assertScreen(app.back(), "HomeScreen");
        }
    }

    @Test
    public void mainMenuTilesOpenTheirScreens() {
        AppDriver app = startApp("English");
        // MainMenuScreen is started directly with an intent on top of Home, because the labels
        // tapped are its tiles.
        app.start(new Intent(RuntimeEnvironment.getApplication(), MainMenuScreen.class));
        assertScreen(app, "MainMenuScreen");
        String[][] tiles = {
                {"What is VAT?", "AboutVatScreen"}, {"Prepare Your Business", "PrepareYourBusinessScreen"},
                {"VAT e-Services", "VatEServiceMenuScreen"}, {"Media Center", "MediaCenterScreen"},
                {"Useful Links", "UsefulLinksScreen"}, {"VAT Calculator", "VatCalculator"}, {"FAQs", "FaqSelection"},
                {"settings", "SettingScreen"}};
        // Each pair is a tile label, written as the app shows it, and the activity it must open.
        for (String[] tile : tiles) opens(app, tile[0], tile[1], null);
        // Tax agents: the V2 screen, which fetches and shows the agents.
        opens(app, "Tax Agents", "LawsAndRegulationsScreenV2", "Gulf Tax Advisors");

        // Signed out, account opens LoginScreen. After a login, back and account again go straight
        // to ReadinessScreen, so the login is kept for the session.
        app.tap("account");
        assertScreen(app, "LoginScreen");
        app.type("et_username", "waha").type("et_password", "Ready2027").tap("toolbar_button_done");
        assertScreen(app, "ReadinessScreen");
        assertScreen(app.back(), "MainMenuScreen");
        assertScreen(app.tap("account"), "ReadinessScreen");
    }
}
