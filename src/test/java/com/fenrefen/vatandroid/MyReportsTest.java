/*
 * Drives the signed-in report area of the app: a user's reports split into open and closed tabs, a
 * report posted directly over HTTP and loaded by pulling the list down, the details screen with
 * its one map marker, the category picker's checks, a token the server refuses, and the notice
 * shown when Shared.versionFlag is false. Each test begins with signedIn, which walks sign-up with
 * the number and the SMS code the test server issued for it. pullToRefresh and markers reach into
 * views and fields by reflection, and ReportTest reuses markers.
 */
package com.fenrefen.vatandroid;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenrefen.vatandroid.Shared.Shared;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My reports, the report categories, a refused token and the outdated-version block (issue 11). */
public class MyReportsTest extends AppTestBase {

    /** From the launcher, signed in on the Report tab as the stand-in server's known user. */
    private AppDriver signedIn() {
        // The local number is typed without a country prefix, but the server is asked for the code
        // under the full number with 966 in front, so the two strings must stay in step.
        AppDriver app = startApp("English").tap("reportButton");
        app.type("et_mobileNumber", "501234567").tap("toolbar_button_done");
        String code = server.smsCode("966501234567");
        // The four-digit code goes in one digit per box, et_code_1 to et_code_4; a code "4821"
        // puts "4" in et_code_1 and "1" in et_code_4. substring throws if the code has fewer than
        // four characters.
        for (int i = 0; i < 4; i++) app.type("et_code_" + (i + 1), code.substring(i, i + 1));
        return app;
    }

    /**
     * Reads the token the app stored at sign-in from the "mToken" preferences file, under the key
     * of the same name; null if none was stored.
     */
    private static String token() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mToken", Context.MODE_PRIVATE).getString("mToken", null);
    }

    /**
     * A finger pulls the list down. Robolectric runs the spinner's animation but never calls
     * View.onAnimationEnd, where SwipeRefreshLayout's spinner tells its listener; so that is called
     * as the device would.
     */
    private static void pullToRefresh(AppDriver app) throws Exception {
        ViewGroup layout = (ViewGroup) app.find("swipelayout");
        long t = SystemClock.uptimeMillis();
        // The drag goes down at y=10, moves in ten 50-pixel steps to y=510 and lifts 120 ms after
        // it began, far enough down for the layout to start a refresh.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 10; i++)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + i * 50, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 510, 0));
        // Settling first lets the spinner's animation run before its end is reported.
        app.settle();
        // onAnimationEnd is protected in View, so it is fetched with getDeclaredMethod and opened
        // with setAccessible. Child 1 of the layout is taken as the spinner, so a change in the
        // layout's child order would send the call to another view.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(layout.getChildAt(1));
        // Settling again lets the reload started by the listener finish before the test reads the
        // screen.
        app.settle();
    }

    /** The markers on the screen's map (its GoogleMap field). */
    static List<Marker> markers(Object screen) throws Exception {
        // The field is matched by the simple name of its type, so any class called GoogleMap
        // qualifies. Only fields declared on the screen's own class are searched, not inherited
        // ones.
        for (Field f : screen.getClass().getDeclaredFields()) {
            if (f.getType().getSimpleName().equals("GoogleMap")) {
                f.setAccessible(true);
                // getDeclaredField throws NoSuchFieldException if the map's class has no field
                // named markers. The list is returned as the field holds it, so callers get the
                // map's own list object.
                Field markers = f.getType().getDeclaredField("markers");
                markers.setAccessible(true);
                @SuppressWarnings("unchecked") List<Marker> list = (List<Marker>) markers.get(f.get(screen));
                return list;
            }
        }
        // Reached only when no declared field has a type named GoogleMap.
        throw new AssertionError("no map on " + screen);
    }

    @Test
    public void myReportsShowsOpenAndClosedReportsRefreshesAndOpensTheDetails() throws Exception {
        AppDriver app = signedIn();
        assertTrue(app.screen(), app.screen().startsWith("=== MyReport"));
        // The closed tab holds the server's seeded closed report, and the open tab must not show
        // it.
        app.tap("closeButton");
        assertTrue(app.screen(), app.screen().contains("[text_report_side] Al Noor Bakery")
                && app.screen().contains("[text_report_status] closed"));
        app.tap("openButton");
        assertFalse(app.screen(), app.screen().contains("Al Noor Bakery"));

        // the same user files a report elsewhere; pulling the list down loads it
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/v5/add-report").openConnection();
        // The report goes straight to the add-report endpoint with the signed-in user's bearer
        // token, so the app's list does not know of it until it reloads.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "bearer " + token());
        c.getOutputStream().write(("{\"category_id\":3,\"category\":\"No tax invoice given\",\"company_name\":\"Palm Cafe\","
                + "\"message\":\"No invoice for a coffee\",\"location\":\"21.5,39.25\",\"city\":\"Jeddah\",\"district\":\"Al Safa\"}")
                .getBytes(StandardCharsets.UTF_8));
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"status\":true"));
        // Checking before the pull proves that the refresh, not the post, brings the new report
        // into the list.
        assertFalse(app.screen(), app.screen().contains("Palm Cafe"));
        pullToRefresh(app);
        assertTrue(app.screen(), app.screen().contains("[text_report_side] Palm Cafe"));

        app.tap("Palm Cafe");
        String details = app.screen();
        assertTrue(details, details.startsWith("=== ReportDetails") && details.contains("[report_type] No tax invoice given")
                && details.contains("[report_company_name] Palm Cafe") && details.contains("[description] No invoice for a coffee")
                && details.contains("[townAddress] Jeddah") && details.contains("[districtAddress] Al Safa"));
        // The location string "21.5,39.25" becomes one marker at latitude 21.5 and longitude
        // 39.25, each compared within 1e-4.
        List<Marker> markers = markers(app.current());
        assertEquals(1, markers.size());
        assertEquals(21.5, markers.get(0).getPosition().latitude, 1e-4);
        assertEquals(39.25, markers.get(0).getPosition().longitude, 1e-4);

        // Back from the details returns to the list, whose New Report entry opens the category
        // screen.
        app.back().tap("New Report");
        assertTrue(app.screen(), app.screen().startsWith("=== ReportCategoryScreen"));
    }

    @Test
    public void reportCategoryNeedsAChoiceAndShowsTheMessageOfARelatedOne() {
        AppDriver app = signedIn().tap("New Report");
        assertTrue(app.screen(), app.screen().contains("[tv_name] Charging VAT without being registered")
                && app.screen().contains("[tv_name] Wrong VAT number on an invoice"));
        // Next with no category chosen shows a prompt instead of moving on.
        app.tap("Next");
        assertTrue(app.screen(), app.screen().contains("Please select a report category."));
        String related = "Price rises that are not caused by VAT are handled by the Ministry of Commerce.";
        // A category that has a related message keeps the user on the category screen and shows
        // that message.
        app.tap("OK").tap("Price rise unrelated to VAT").tap("Next");
        assertTrue(app.screen(), app.screen().startsWith("=== ReportCategoryScreen") && app.screen().contains(related));

        // back in again, the choice is still ticked; tapping that row picks the same category
        app.tap("OK").back().tap("New Report").tap("Price rise unrelated to VAT").tap("Next");
        assertTrue(app.screen(), app.screen().startsWith("=== ReportCategoryScreen") && app.screen().contains(related));
        // A category with no such message moves on to the report form.
        app.tap("OK").tap("No tax invoice given").tap("Next");
        assertTrue(app.screen(), app.screen().startsWith("=== ReportMainScreen"));
    }

    @Test
    public void refusedTokenShowsTheServersMessage() throws Exception {
        AppDriver app = signedIn();
        assertTrue(app.screen(), app.screen().startsWith("=== MyReport"));
        // The stored token is overwritten with a value the server does not accept, so the reload
        // started by the pull gets a refusal, and its message is shown.
        RuntimeEnvironment.getApplication().getSharedPreferences("mToken", Context.MODE_PRIVATE).edit()
                .putString("mToken", "0123456789abcdef").commit();
        pullToRefresh(app);
        assertTrue(app.screen(), app.screen().contains("Your session has ended. Please sign in again."));
    }

    @Test
    public void outdatedVersionBlocksMyReports() {
        // The shared static flag is set to false before sign-in, so MyReport opens with the
        // outdated notice and without its New Report entry.
        Shared.versionFlag = false;
        AppDriver app = signedIn();
        assertTrue(app.screen(), app.screen().startsWith("=== MyReport")
                && app.screen().contains("This version of the app is outdated. Please update the app to use this service."));
        assertFalse(app.screen(), app.screen().contains("New Report"));
    }
}
