/*
 * Exercises the readiness tracker reached through MainMenuScreen's account icon and a login.
 * Options are ticked in sections that open on a tap, text fields are filled, the agreement must be
 * accepted before Save, and saved answers must show again when the tracker reopens. The failure
 * paths, no network and an ended session, must each show their message and leave the progress view
 * hidden. row and field find cells of the tracker's RecyclerView by a text inside them.
 */
package com.fenrefen.vatandroid;

import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.activities.MainMenuScreen;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The readiness tracker behind the main menu's account icon (issue 11). */
@Config(qualifiers = "h2000dp") // the whole tracker, an open section and the Save button on one screen
public class ReadinessTest extends AppTestBase {

    /** The row (list cell) that holds the text. */
    private static ViewGroup row(AppDriver app, String text) {
        // Climbs from the view with the text to the direct child of the RecyclerView, its list
        // cell. The text must lie inside a RecyclerView, or the climb leaves the view tree and the
        // cast to View fails.
        View v = app.find(text);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        return (ViewGroup) v;
    }

    private static EditText field(AppDriver app, String label) {
        // The cell's R.id.textField, or null if the cell has none.
        return row(app, label).findViewById(R.id.textField);
    }

    @Test
    public void trackerIsSavedAndLoadsAgainWithTheAnswers() {
        startApp("English");
        AppDriver app = open(MainMenuScreen.class).tap("account");
        assertTrue(app.screen(), app.screen().startsWith("=== LoginScreen"));
        app.type("et_username", "waha").type("et_password", "Ready2027").tap("toolbar_button_done");
        assertTrue(app.screen(), app.screen().startsWith("=== ReadinessScreen") && app.screen().contains("[title] VAT readiness tracker"));

        // Tapping a section title opens it, and tapping an option's text then ticks that option.
        app.tap("Registration").tap("Application in progress");
        app.tap("Systems and invoices").tap("Accounting system calculates VAT").tap("Other");
        // Ticking Other gives its cell a text field. setText writes to the EditText directly
        // rather than typing.
        field(app, "Other").setText("E-invoicing portal");
        field(app, "VAT contact person").setText("Huda Saleh");
        field(app, "What help do you need?").setText("Training for the sales team");
        // Save before the agreement is ticked shows a prompt and saves nothing.
        app.tap("Save");
        assertTrue(app.screen(), app.screen().contains("Please accept the agreement before saving."));
        // Tapping termsText ticks the agreement, shown in the dump as "[x] [termsText]".
        app.tap("OK").tap("termsText");
        assertTrue(app.screen(), app.screen().contains("[x] [termsText]"));
        app.tap("Save");
        assertTrue(app.screen(), app.screen().contains("[content_text] Readiness form saved"));

        // Leaving and reopening the tracker must bring back what was saved, not what stayed on the
        // old screen.
        app.tap("OK").back();
        assertTrue(app.screen(), app.screen().startsWith("=== MainMenuScreen"));
        app.tap("account");
        assertTrue(app.screen(), app.screen().startsWith("=== ReadinessScreen"));
        assertEquals("Huda Saleh", field(app, "VAT contact person").getText().toString());
        assertEquals("Training for the sales team", field(app, "What help do you need?").getText().toString());
        app.tap("Registration");
        // The dump lists options in order, each with an [x] or [ ] mark, so matching two lines
        // together pins the ticked option and its unticked neighbour.
        assertTrue(app.screen(), app.screen().contains("[x] [checkText] Application in progress\n  [ ] [checkText] Not yet applied"));
        assertTrue(app.screen(), app.screen().contains("[ ] [checkText] Yes, registered"));
        app.tap("Systems and invoices");
        assertTrue(app.screen(), app.screen().contains("[ ] [checkText] Tax invoices show the VAT number\n  [x] [checkText] Accounting system calculates VAT"));
        assertTrue(app.screen(), app.screen().contains("[x] [checkText] Other"));
        assertEquals("E-invoicing portal", field(app, "Other").getText().toString());
    }

    @Test
    public void savingOfflineOrAnEndedSessionShowsTheErrorWithNoSpinnerLeft() {
        startApp("English");
        AppDriver app = open(MainMenuScreen.class).tap("account");
        app.type("et_username", "waha").type("et_password", "Ready2027").tap("toolbar_button_done").tap("termsText");
        // network(null) cuts the connection and returns the previous NetworkInfo, kept so it can
        // be restored.
        NetworkInfo online = network(null);
        app.tap("Save");
        assertShows(app, "Please check your internet connection and try again.");
        // After the error the progress view must be GONE, not left spinning.
        assertEquals(View.GONE, app.current().findViewById(R.id.progress).getVisibility());

        network(online);
        app.tap("OK").back();
        // The shared login's access token is set to "ended", so loading the tracker on reopen is
        // refused.
        Shared.get().login.data.access_token = "ended";
        app.tap("account");
        shows(app, "ReadinessScreen", "Your session has ended. Please log in again.");
        assertEquals(View.GONE, app.current().findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void aClearedFieldIsSavedEmpty() {
        startApp("English");
        AppDriver app = open(MainMenuScreen.class).tap("account");
        app.type("et_username", "waha").type("et_password", "Ready2027").tap("toolbar_button_done");
        field(app, "VAT contact person").setText("Huda Saleh");
        // The field is filled and then cleared before saving.
        field(app, "VAT contact person").setText("");
        app.tap("termsText").tap("Save").tap("OK").back().tap("account");
        assertTrue(app.screen(), app.screen().startsWith("=== ReadinessScreen"));
        // The reopened field must be empty, not the text it held before it was cleared.
        assertEquals("", field(app, "VAT contact person").getText().toString());
    }
}
