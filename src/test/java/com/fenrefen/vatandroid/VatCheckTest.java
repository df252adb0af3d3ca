/*
 * Tests of the QR tab's VAT registration check, fed either by a scanned code or by a typed number.
 * Each lookup passes the captcha dialog on QRActivity, which answerCaptcha solves by copying the
 * shown text from tv_string into et_code. typeNumber fills the number form by choosing the type,
 * typing the number and tapping Verify. DetailsActivity then shows the taxpayer or the server's
 * error message. Tapping OK on an error returns to QRActivity, and the loops rely on that.
 */
package com.fenrefen.vatandroid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrefen.vatandroid.activities.DetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Issue 10, job 3: the VAT registration check of the QR tab, by a scanned code or a typed CR/TIN,
 * through the captcha to DetailsActivity and the stand-in server's taxpayers.
 */
public class VatCheckTest extends AppTestBase {
    /**
     * The captcha prompt, used to tell that the dialog is up.
     */
    static final String CAPTCHA = "Type the characters you see";

    /** Types the code shown in the captcha dialog, as a user reads it off the screen. */
    static AppDriver answerCaptcha(AppDriver app) {
        // The code is read from the dialog each time, so the helper still works if a fresh code is
        // shown after a wrong one.
        String code = ((TextView) app.find("tv_string")).getText().toString();
        return app.type("et_code", code).tap("ib_tick");
    }

    /** Chooses CR ("layout_cr") or TIN ("layout_tin"), types the number and taps Verify. */
    static AppDriver typeNumber(AppDriver app, String type, String number) {
        // Tapping layout_type opens the chooser, and type is the id of the row to tap.
        return app.tap("layout_type").tap(type).type("number", number).tap("bt_submit");
    }

    @Test
    public void scannedEcrCodeShowsTheTaxpayersName() {
        AppDriver app = startApp("English").tap("qrButton").tap("bt_qrScanner");
        assertTrue(app.screen(), app.screen().startsWith("=== QRScreen"));
        // The CR in the URL's query is what gets looked up: typing CR 1010123456 in other tests
        // gives the same taxpayer.
        app.scan("http://ecr.mci.gov.sa/Verfication?cr=1010123456&lang=en");
        assertShows(app, "=== QRActivity", CAPTCHA);
        answerCaptcha(app);
        assertShows(app, "=== DetailsActivity", "Name", "Al Waha Trading Company");
    }

    @Test
    public void scannerTakesA15DigitNumberAndAsksAboutPayingForAnythingElse() {
        // A bare 15-digit scan is taken as a TIN and goes straight to the captcha.
        AppDriver app = startApp("English").tap("qrButton").tap("bt_qrScanner").scan("310987654300003");
        answerCaptcha(app);
        assertShows(app, "=== DetailsActivity", "Red Sea Foodstuff Est.");
        // After back, a scan that is neither a verification URL nor a valid number asks whether
        // the user was asked to pay.
        app.back().tap("bt_qrScanner").scan("hello");
        assertShows(app, "=== QRScreen", "Were you asked to pay VAT?");
        app.tap("No");
        // No only closes the question and opens nothing.
        assertFalse(app.screen(), app.screen().contains("--- dialog"));
        // the report screens are for a signed-in user (ReportCategoryScreen sends others home)
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("login", "966501234567").commit();
        // Yes leads to ReportCategoryScreen only because the sign-in marker was saved just above.
        app.scan("hello").tap("Yes");
        assertTrue(app.screen(), app.screen().startsWith("=== ReportCategoryScreen"));
    }

    @Test
    public void typedNumbersAreCheckedForTypeAndLength() {
        // The checks come in the order type, empty number, length. A CR needs 10 digits, so 9 are
        // refused, and a TIN needs 15, so 10 are refused.
        AppDriver app = startApp("English").tap("qrButton").tap("bt_submit");
        assertShows(app, "Please select the number type.");
        // Each step first taps OK to close the previous message.
        typeNumber(app.tap("OK"), "layout_cr", "");
        assertShows(app, "Please enter the number.");
        typeNumber(app.tap("OK"), "layout_cr", "101012345");
        assertShows(app, "The CR number must be 10 digits.");
        typeNumber(app.tap("OK"), "layout_tin", "1010123456");
        assertShows(app, "The TIN must be 15 digits.");
        typeNumber(app.tap("OK"), "layout_tin", "302055511100003");
        answerCaptcha(app);
        assertShows(app, "=== DetailsActivity", "Eastern Electronics Co.");
    }

    @Test
    public void captchaRefusesAWrongCode() {
        AppDriver app = typeNumber(startApp("English").tap("qrButton"), "layout_cr", "1010123456");
        String code = ((TextView) app.find("tv_string")).getText().toString();
        // Types "000000", or "111111" when that is the shown code, so the answer always differs
        // from the code.
        app.type("et_code", code.equals("000000") ? "111111" : "000000").tap("ib_tick");
        assertShows(app, "=== QRActivity", CAPTCHA);
        // A refused answer keeps the dialog open and turns the field's text red.
        assertEquals(Color.RED, ((EditText) app.find("et_code")).getCurrentTextColor());
        answerCaptcha(app);
        assertShows(app, "=== DetailsActivity", "Al Waha Trading Company");
    }

    @Test
    public void detailsShowTheMessageForEachErrorTheServerDescribes() {
        // Fifteen letters pass the scanner and reach DetailsActivity, which reports the TIN as
        // invalid.
        AppDriver app = startApp("English").tap("qrButton").tap("bt_qrScanner").scan("ABCDEFGHIJKLMNO");
        answerCaptcha(app);
        assertShows(app, "=== DetailsActivity", "The TIN is invalid.");
        // Each row holds the number type, the number and the message DetailsActivity must show for
        // it.
        String[][] cases = {
                {"layout_cr", "1000000001", "No data was found for the details you entered."},
                {"layout_cr", "1131222333", "No VAT certificate was found."},
                {"layout_tin", "123456789012345", "The VAT number is invalid."}};
        for (String[] c : cases) {
            // OK on an error leaves DetailsActivity for QRActivity, where the next number is
            // typed.
            app.tap("OK");
            answerCaptcha(typeNumber(app, c[0], c[1]));
            assertShows(app, "=== DetailsActivity", c[2]);
        }
        app.tap("OK");
        assertTrue(app.screen(), app.screen().startsWith("=== QRActivity"));
    }

    @Test
    public void detailsGivenOnlyANumberLookItUp() {
        AppDriver app = startApp("English");
        // Given only a TIN in the "data" extra, DetailsActivity looks it up itself, with no
        // captcha.
        app.start(new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("data", "300123456700003"));
        assertShows(app, "=== DetailsActivity", "Al Waha Trading Company");
    }

    @Test
    public void typedNumberAfterAScanIsSentAsTyped() {
        AppDriver app = startApp("English").tap("qrButton").tap("bt_qrScanner").scan("310987654300003");
        // Back returns from the details to QRActivity, where the form is used next.
        answerCaptcha(app).back();
        // The typed CR is looked up rather than the TIN scanned earlier.
        answerCaptcha(typeNumber(app, "layout_cr", "1010123456"));
        assertShows(app, "=== DetailsActivity", "Al Waha Trading Company");
    }

    @Test
    public void scannerOpensForItsResultOnceTheCameraIsAllowed() {
        // the camera denied at the first start (asked again after the language is chosen)
        AppDriver app = new AppDriver(false).launch().permission(false).tap("English").tap("toolbar_button_done")
                .permission(false).tap("qrButton").tap("bt_qrScanner");
        // With the camera denied, the scanner waits on a pending camera permission request;
        // granting it lets the scan through.
        assertTrue(app.screen(), app.screen().contains("asks for permission android.permission.CAMERA"));
        app.permission(true).scan("300123456700003");
        assertShows(app, "=== QRActivity", CAPTCHA);
        answerCaptcha(app);
        assertShows(app, "=== DetailsActivity", "Al Waha Trading Company");
    }
}
