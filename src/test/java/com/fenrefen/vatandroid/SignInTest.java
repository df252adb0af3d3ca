/*
 * Robolectric tests that drive sign-in, sign-up and logout through an AppDriver and check each
 * step by the screen dump it prints. toSmsScreen brings each flow to the SMS screen, and typeCode
 * enters the code that server.smsCode holds for the number with 966 before it. The outcome is
 * checked in two places. One is the private preferences, read by saved, where "login" holds the
 * signed-in mobile and "mToken" the token. The other is ask, which queries the server with that
 * token. One test points Api.URL_test at its own local HttpServer and restores it afterwards.
 */
package com.fenrefen.vatandroid;

import android.content.Context;

import com.fenrefen.vatandroid.APIs.Api;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sign-in by SMS code, sign-up, staying signed in, logout, and the checks on the way (issue 11). */
@Config(qualifiers = "h1000dp") // the More menu shows all its rows, Settings included
public class SignInTest extends AppTestBase {

    /** Report tab, the mobile number, Next: the SMS screen. */
    private AppDriver toSmsScreen(String mobile) {
        // A user who is not signed in is sent from Report to SignupScreen. Every assertion passes
        // the screen dump as its message, so a failure prints what was actually shown.
        AppDriver app = startApp("English").tap("reportButton");
        assertTrue(app.screen(), app.screen().startsWith("=== SignupScreen"));
        // Only the nine digits are typed. The server keys codes by "966" plus those digits, as the
        // tests' smsCode("966501234567") calls for "501234567" show.
        app.type("et_mobileNumber", mobile).tap("toolbar_button_done");
        assertTrue(app.screen(), app.screen().startsWith("=== SmsVerfication"));
        return app;
    }

    /**
     * Puts one character in each of et_code_1 to et_code_4, so "4821" goes in as "4", "8", "2",
     * "1". A code shorter than four characters throws StringIndexOutOfBoundsException, and any
     * characters after the fourth are ignored.
     */
    private static void typeCode(AppDriver app, String code) {
        for (int i = 0; i < 4; i++) app.type("et_code_" + (i + 1), code.substring(i, i + 1));
    }

    /**
     * Gives null when the key was never saved or has been removed. The tests use files named after
     * their keys: "login" for the signed-in mobile and "mToken" for the token.
     */
    private static String saved(String file, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    /** What the stand-in server answers the app's saved token for this path. */
    private String ask(String path, String body) throws Exception {
        // setDoOutput together with writing the body turns the request into a POST to
        // /api/v5/<path> on the server's port, carrying the token the app saved.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/v5/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "bearer " + saved("mToken", "mToken"));
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // HttpURLConnection throws an IOException here for a 4xx or 5xx status, so a refused token
        // fails the test instead of returning an error body.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void knownUserSignsInWithTheSmsCodeAndIsStillSignedInOnTheNextStart() {
        // This number is already registered, so the correct code leads straight to MyReport with
        // no RegisterScreen.
        AppDriver app = toSmsScreen("501234567");
        typeCode(app, server.smsCode("966501234567"));
        assertTrue(app.screen(), app.screen().startsWith("=== MyReport"));
        app.tap("closeButton");
        assertTrue(app.screen(), app.screen().contains("[text_report_side] Al Noor Bakery"));
        // The app saves the full mobile, with 966, as the sign-in marker.
        assertEquals("966501234567", saved("login", "login"));

        // A second launch reads the saved preferences. It skips the language screen and opens
        // MyReport from Report without asking for the number again.
        AppDriver next = new AppDriver(false).launch();
        assertTrue(next.screen(), next.screen().startsWith("=== HomeScreen"));
        next.tap("reportButton");
        assertTrue(next.screen(), next.screen().startsWith("=== MyReport"));
    }

    @Test
    public void newUserResendsTheCodeThenRegistersWithNameCityAndEmail() throws Exception {
        // This number is not registered yet, so the correct code leads on to RegisterScreen.
        AppDriver app = toSmsScreen("555000101");
        // Output printed during the wait and the resend goes into printed (the autoflush flag is
        // true). The finally restores System.out even when an assertion fails, so later tests
        // print normally.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // After 30 seconds of app time the countdown reads 00:00; only then is "Resend code"
            // tapped.
            app.waitSeconds(30);
            assertTrue(app.screen(), app.screen().contains("[didnt_get_the_code] 00:00"));
            app.tap("Resend code");
        } finally {
            System.setOut(out);
        }
        // The resent message must carry the same code the server holds for the number, which the
        // next line then types.
        assertTrue(printed.toString(), printed.toString().contains("SMS to 966555000101: " + server.smsCode("966555000101")));
        typeCode(app, server.smsCode("966555000101"));
        assertTrue(app.screen(), app.screen().startsWith("=== RegisterScreen"));

        // The city is picked from SelectCityScreen, which returns to RegisterScreen with the
        // choice shown in tv_city.
        app.tap("layout_city");
        assertTrue(app.screen(), app.screen().startsWith("=== SelectCityScreen"));
        app.tap("Jeddah");
        assertTrue(app.screen(), app.screen().contains("[tv_city] Jeddah"));
        app.type("et_fullname", "Omar Haddad").type("et_email_address", "omar@example.com").tap("Create Account");
        assertTrue(app.screen(), app.screen().startsWith("=== MyReport"));
        assertTrue(app.screen(), app.screen().contains("No reports"));
        assertEquals("966555000101", saved("login", "login"));
        // The server's copy of the user, fetched with the new token, proves that name, city and
        // email reached the server and were not only stored locally.
        String user = ask("get-user-by-mobile", "{}");
        assertTrue(user, user.contains("\"full_name\":\"Omar Haddad\"") && user.contains("\"city\":\"Jeddah\"")
                && user.contains("\"email\":\"omar@example.com\""));
    }

    @Test
    public void logoutFromSettingsSignsTheUserOut() {
        AppDriver app = toSmsScreen("501234567");
        typeCode(app, server.smsCode("966501234567"));
        // Each tap acts on the screen the previous one opened: the More menu, Settings, then the
        // confirmation dialog.
        app.tap("moreButton").tap("Settings").tap("Log Out");
        assertTrue(app.screen(), app.screen().contains("Are you sure you want to log out?"));
        app.tap("Yes");
        assertTrue(app.screen(), app.screen().startsWith("=== HomeScreen"));
        // Logout removes the "login" preference, so Report asks for the number again.
        assertNull(saved("login", "login"));
        app.tap("reportButton");
        assertTrue(app.screen(), app.screen().startsWith("=== SignupScreen"));
    }

    @Test
    public void mobileNumberMustBeNineDigitsWithoutTheLeadingZero() {
        AppDriver app = startApp("English").tap("reportButton");
        // Next with an empty field gives the empty-number message first.
        app.tap("toolbar_button_done");
        assertTrue(app.screen(), app.screen().contains("Please enter your mobile number."));
        // One entry has ten digits with a leading 0 and the other only eight. Each loop pass
        // begins by tapping OK to close the previous message dialog, so the order matters.
        for (String wrong : new String[]{"050123456", "50123456"}) {
            app.tap("OK").type("et_mobileNumber", wrong).tap("toolbar_button_done");
            assertTrue(wrong + "\n" + app.screen(), app.screen().startsWith("=== SignupScreen")
                    && app.screen().contains("Please enter a 9-digit mobile number without the leading 0."));
            // A refused number gets no SMS code at all.
            assertNull(server.smsCode("966" + wrong));
        }
    }

    @Test
    public void anSmsAnswerWithoutItsDataShowsAnError() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back through
        // getAddress().getPort(); a backlog of 0 takes the system default.
        HttpServer bare = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path answers 200 with code and status but no data field.
        bare.createContext("/", x -> {
            byte[] b = "{\"code\":200,\"status\":true}".getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        bare.start();
        String url = Api.URL_test;
        // Only this test sends the app's requests to the bare server. The finally restores the old
        // URL for later tests and stops the server with no delay.
        Api.URL_test = "http://127.0.0.1:" + bare.getAddress().getPort() + "/";
        try {
            // toSmsScreen still reaches SmsVerfication, and the missing data is reported there as
            // a busy server.
            assertShows(toSmsScreen("501234567"), "The server is busy. Please try again later.");
        } finally {
            Api.URL_test = url;
            bare.stop(0);
        }
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        AppDriver app = toSmsScreen("555000102");
        String code = server.smsCode("966555000102");
        // Adds one to the first digit modulo 10 and keeps the rest, so "7390" becomes "8390" and
        // "9390" becomes "0390". The result therefore differs from the real code.
        typeCode(app, (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1));
        assertTrue(app.screen(), app.screen().startsWith("=== SmsVerfication"));
        assertTrue(app.screen(), app.screen().contains("The verification code is incorrect."));
        // A refused code leaves the user signed out.
        assertNull(saved("login", "login"));
    }

    @Test
    public void registrationChecksNameCityAndEmailInTurn() {
        AppDriver app = toSmsScreen("555000103");
        typeCode(app, server.smsCode("966555000103"));
        // Validation stops at the first failing field, in the order name, city, email, so each fix
        // uncovers the next message.
        app.tap("Create Account");
        assertTrue(app.screen(), app.screen().contains("Please enter your full name."));
        app.tap("OK").type("et_fullname", "Lina Saad").tap("Create Account");
        assertTrue(app.screen(), app.screen().contains("Please select your city."));
        app.tap("OK").tap("layout_city").tap("Taif").tap("Create Account");
        assertTrue(app.screen(), app.screen().contains("Please enter your email address."));
        // The first address has no dot after the @ and the second has no @ at all.
        for (String wrong : new String[]{"lina@mail", "lina.mail.com"}) {
            app.tap("OK").type("et_email_address", wrong).tap("Create Account");
            assertTrue(wrong + "\n" + app.screen(), app.screen().contains("Please enter a valid email address."));
        }
        // After every refusal the user is still on RegisterScreen and not signed in.
        assertTrue(app.screen(), app.screen().startsWith("=== RegisterScreen"));
        assertNull(saved("login", "login"));
    }
}
