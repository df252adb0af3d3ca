/*
 * Checks AppUtils helpers in two ways: checkResponse through a running app, and the rest by direct
 * calls. checkResponse is first driven by a real login refusal, then by hand-built JSON replies
 * against the current activity, and the settled screen text shows which replies raised a dialog.
 * versionCompare, removeTags and ListTagHandler are called without any screen.
 * Shared.get().handleElse is global state that one test flips on, then sets back to false, so the
 * later replies raise dialogs again.
 */
package com.fenrefen.vatandroid;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;

import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.activities.MainMenuScreen;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.fenrefen.vatandroid.StartTest.assertScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the start and navigation jobs rest on: checkResponse, versionCompare, removeTags, ListTagHandler. */
public class AppUtilsTest extends AppTestBase {

    /**
     * Parses the text as JSON; its top level must be an object, or getAsJsonObject throws.
     */
    static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    @Test
    public void checkResponseShowsTheServersRefusal() {
        AppDriver app = startApp("English");
        // The login goes through the main menu's account row, and the wrong password must leave
        // LoginScreen on top with the refusal shown in a dialog.
        app.start(new Intent(RuntimeEnvironment.getApplication(), MainMenuScreen.class)).tap("account");
        app.type("et_username", "waha").type("et_password", "wrong").tap("toolbar_button_done");
        assertScreen(app, "LoginScreen");
        assertTrue(app.screen(), app.screen().contains("--- dialog") && app.screen().contains("The username or password is not correct."));

        // Only a reply with both code 200 and status true is accepted. The next two lines show
        // that failing either one refuses it, and that a refusal's data text becomes the dialog's
        // message.
        assertTrue(AppUtils.checkResponse(json("{\"code\":200,\"status\":true,\"data\":\"Accepted\"}"), app.current()));
        assertFalse(AppUtils.checkResponse(json("{\"code\":200,\"status\":false,\"data\":\"Refused with 200\"}"), app.current()));
        assertFalse(AppUtils.checkResponse(json("{\"code\":403,\"status\":true,\"data\":\"Refused with 403\"}"), app.current()));
        Shared.get().handleElse = true; // the caller handles the refusal: no dialog
        assertFalse(AppUtils.checkResponse(json("{\"code\":404,\"status\":false,\"data\":\"Handled by the caller\"}"), app.current()));
        Shared.get().handleElse = false;
        // A reply with no code is refused too; with no data of its own, it is the one left to
        // produce the busy-server message checked below.
        assertFalse(AppUtils.checkResponse(json("{\"status\":true}"), app.current()));
        // settle lets the queued dialogs appear before the screen is read. Neither the accepted
        // reply nor the one handled by the caller may leave its text on screen.
        String s = app.settle().screen();
        assertTrue(s, s.contains("Refused with 200") && s.contains("Refused with 403")
                && s.contains("The server is busy. Please try again later."));
        assertFalse(s, s.contains("Accepted") || s.contains("Handled by the caller"));
    }

    /**
     * Parts split at the dots compare as integers, so 1.10 is newer than 1.9 and 1.01 equals 1.1.
     * When the shared parts match, the version with more parts is newer, so 1.0 beats 1 even
     * though its extra part is zero. The result is exactly -1, 0 or 1.
     */
    @Test
    public void versionCompareComparesPartsAsNumbers() {
        assertEquals(0, AppUtils.versionCompare("1.0", "1.0"));
        assertEquals(1, AppUtils.versionCompare("1.10", "1.9"));
        assertEquals(-1, AppUtils.versionCompare("1.9", "1.10"));
        assertEquals(-1, AppUtils.versionCompare("1.0", "2.0"));
        assertEquals(1, AppUtils.versionCompare("2.0", "1.9.9"));
        assertEquals(1, AppUtils.versionCompare("1.0", "1"));
        assertEquals(-1, AppUtils.versionCompare("1", "1.0"));
        assertEquals(0, AppUtils.versionCompare("1.01", "1.1"));
    }

    @Test
    public void removeTagsStripsLayoutAndColoursHighlights() {
        String html = "<a  aria-expanded=\"false\">Q</a><div class=\"c\">A\r\n<script>x()</script><img src=\"i.png\">"
                + "<strong>B</strong> <u>U</u> <span style=\"s\">S</span><h1 class=\"h\">H</h1><h4>F</h4></div>";
        String green = "<font color=\"#0a5c49\">";
        // Traced on the expected string: the link's opening tag goes but its closing tag stays.
        // The div, the line break, the script with its body and the image all vanish, and a span
        // leaves only its text. strong is wrapped in the green font, u is replaced by it, and
        // headings lose their attributes but keep their tags around a green-font body.
        assertEquals("Q</a>A" + green + "<strong>B</strong></font> " + green + "U</font> S<h1>" + green + "H</font></h1><h4>"
                + green + "F</font></h4>", AppUtils.removeTags(html));
    }

    @Test
    public void listTagHandlerBulletsAndNumbersItems() {
        SpannableStringBuilder out = new SpannableStringBuilder();
        AppUtils.ListTagHandler h = new AppUtils.ListTagHandler();
        // The handler is fed an opening ul and closing li tags, with each item's text appended
        // before its closing tag.
        h.handleTag(true, "ul", out, null);
        out.append("Tea");
        h.handleTag(false, "li", out, null);
        out.append("Milk");
        h.handleTag(false, "li", out, null);
        h.handleTag(false, "ul", out, null);
        assertEquals("Tea\nMilk\n", out.toString());
        BulletSpan[] bullets = out.getSpans(0, out.length(), BulletSpan.class);
        assertEquals(2, bullets.length);
        // The second bullet starts at 4, just after "Tea\n", so each closing li adds the newline
        // and spans only its own item. The gap of 15 belongs to the first list level.
        assertEquals(4, out.getSpanStart(bullets[1]));
        assertEquals(15, bullets[0].getGapWidth());

        out = new SpannableStringBuilder();
        h = new AppUtils.ListTagHandler();
        // A numbered list puts "1. ", "2. " before its items and gives each a LeadingMarginSpan
        // instead of a bullet.
        h.handleTag(true, "ol", out, null);
        out.append("One");
        h.handleTag(false, "li", out, null);
        out.append("Two");
        h.handleTag(false, "li", out, null);
        h.handleTag(true, "ul", out, null); // a list inside the numbered one is indented further
        out.append("Sub");
        h.handleTag(false, "li", out, null);
        assertEquals("1. One\n2. Two\nSub\n", out.toString());
        LeadingMarginSpan.Standard[] margins = out.getSpans(0, out.length(), LeadingMarginSpan.Standard.class);
        assertEquals(2, margins.length);
        // "1. One\n" is 7 characters, so the second margin starts at 7, and "Sub" starts at 14
        // after both numbered lines. Its bullet gap of 30 is two levels of 15.
        assertEquals(7, out.getSpanStart(margins[1]));
        assertEquals(15, margins[1].getLeadingMargin(true));
        assertEquals(30, out.getSpans(14, 18, BulletSpan.class)[0].getGapWidth());
    }
}
