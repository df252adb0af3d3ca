/*
 * Robolectric tests of how the app starts. A first launch asks for the language, while a later
 * launch goes straight to HomeScreen. A saved sign-in is either refreshed or dropped on launch,
 * depending on whether the server accepts the saved token. The language can be switched both ways,
 * which also flips the layout direction. An offline start shows a dialog. Relaunches use a new
 * AppDriver over the same application preferences, so what one launch saves is seen by the next.
 * The static helpers signIn, assertScreen and loginPref carry no state and can be called with any
 * driver.
 */
package com.fenrefen.vatandroid;

import android.content.Context;
import android.view.View;

import com.fenrefen.vatandroid.Shared.Shared;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 1 (start from Splash), job 2 (choose language) and the offline start. A tall phone: every row shows. */
@Config(qualifiers = "w411dp-h914dp")
public class StartTest extends AppTestBase {

    /**
     * Includes the 966 country code; signIn types MOBILE.substring(3), the nine digits.
     */
    static final String MOBILE = "966501234567"; // the stand-in server's registered user

    /** Signs in as a user would: Report tab, mobile number, the code the phone received; ends on MyReport. */
    static AppDriver signIn(AppDriver app, StandInServer server) {
        app.tap("reportButton").type("et_mobileNumber", MOBILE.substring(3)).tap("toolbar_button_done");
        String code = server.smsCode(MOBILE);
        // The field names count from 1, so field i receives character i - 1 of the code.
        for (int i = 1; i <= 4; i++) app.type("et_code_" + i, code.substring(i - 1, i));
        assertTrue(app.screen(), app.screen().startsWith("=== MyReport"));
        return app;
    }

    static void assertScreen(AppDriver app, String name) {
        // The trailing newline stops a shorter name from matching a longer one: "Home" would not
        // pass for a dump starting "=== HomeScreen\n".
        assertTrue(app.screen(), app.screen().startsWith("=== " + name + "\n"));
    }

    static String loginPref() {
        // Null when no user is signed in.
        return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).getString("login", null);
    }

    @Test
    public void firstStartAsksForTheLanguageThenShowsHome() {
        // permission(true) grants the permission the first launch asks for before the language
        // screen is checked.
        AppDriver app = new AppDriver(false).launch().permission(true);
        assertScreen(app, "LanguageScreen");
        app.tap("English").tap("toolbar_button_done");
        assertScreen(app, "HomeScreen");
        assertTrue(app.screen(), app.screen().contains("What is VAT?"));
    }

    @Test
    public void aSavedLanguageStartsAtHome() {
        startApp("English");
        // The language saved by startApp survives the relaunch, so no language screen appears.
        AppDriver again = new AppDriver(false).launch();
        assertScreen(again, "HomeScreen");
        assertTrue(again.screen(), again.screen().contains("[homeBtText] Home"));
    }

    @Test
    public void signedInStartRefreshesTheUser() {
        signIn(startApp("English"), server);
        AppDriver again = new AppDriver(false).launch();
        assertScreen(again, "HomeScreen");
        // Splash cleared Shared, so the user is the one get-user-by-mobile answered with the saved token.
        assertNotNull(Shared.get().user);
        // The user refreshed at start is the saved one, matched by full mobile.
        assertEquals(MOBILE, Shared.get().user.getMobile());
        assertScreen(again.tap("reportButton"), "MyReport");
    }

    @Test
    public void aRefusedTokenSignsTheUserOut() {
        Context c = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so both values are in place before the launch reads them.
        c.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("login", MOBILE).commit();
        c.getSharedPreferences("mToken", Context.MODE_PRIVATE).edit().putString("mToken", "not-a-token-the-server-gave").commit();
        AppDriver app = new AppDriver(false).launch().permission(true);
        assertScreen(app, "HomeScreen");
        // A token the server refuses at start removes the sign-in marker, and Report then asks for
        // a number.
        assertNull(loginPref());
        assertScreen(app.tap("reportButton"), "SignupScreen");
    }

    @Test
    public void arabicFromSplashThenEnglishFromSettings() {
        AppDriver app = startApp("Arabic");
        assertScreen(app, "HomeScreen");
        String ar = app.screen();
        assertTrue(ar, ar.contains("[homeBtText] الرئيسية") && ar.contains("[title] ما هي ضريبة القيمة المضافة؟"));
        // Texts the server sent in Arabic: it saw Accept-Language "ar".
        assertTrue(ar, ar.contains("ضريبة القيمة المضافة ضريبة غير مباشرة"));
        // Arabic lays the window out right to left.
        assertEquals(View.LAYOUT_DIRECTION_RTL, app.current().getWindow().getDecorView().getLayoutDirection());

        // The Settings row's label is looked up from its string resource in the current locale,
        // since the menu is in Arabic at this point.
        app.tap("moreButton").tap(app.current().getString(R.string.more_option7)).tap("اللغة");
        assertScreen(app, "LanguageScreen");
        app.tap("الإنجليزية").tap("toolbar_button_done");
        assertScreen(app, "HomeScreen");
        String en = app.screen();
        assertTrue(en, en.contains("[homeBtText] Home") && en.contains("Value Added Tax (VAT) is an indirect tax"));
        // No Arabic label from the earlier locale is left after the switch.
        assertFalse(en, en.contains("الرئيسية"));
        // Switching back to English restores left-to-right layout.
        assertEquals(View.LAYOUT_DIRECTION_LTR, app.current().getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void anOfflineStartAsksToCheckTheConnection() {
        // The network is cut before the first launch. HomeScreen still opens, but with the
        // connection dialog and none of the server's texts.
        network(null);
        AppDriver app = startApp("English");
        assertScreen(app, "HomeScreen");
        assertTrue(app.screen(), app.screen().contains("--- dialog")
                && app.screen().contains("Please check your internet connection and try again."));
        assertFalse(app.screen(), app.screen().contains("What is VAT?"));
    }
}
