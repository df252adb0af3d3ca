/*
 * Files violation reports on ReportMainScreen from end to end: sign-in, category, form fields,
 * region and city pickers, a map tap for the location, two photos, sending, and the ticket
 * appearing in MyReport and on its details screen. It also reads the stored report back from the
 * server over HTTP to check the photos and location, and covers the form's error messages and a
 * map screen that stays open until a point is tapped. reportForm repeats MyReportsTest's sign-in
 * and then picks a category; png writes small images into a TemporaryFolder.
 */
package com.fenrefen.vatandroid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.maps.model.Marker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Filing a violation report on ReportMainScreen (issue 8). */
@Config(qualifiers = "h2400dp") // the screen the start runs on: a tall map
public class ReportTest extends AppTestBase {

    /**
     * JUnit's TemporaryFolder rule creates a folder for each test and deletes it and its files
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Signed in as the stand-in server's known user, then New Report, this category, Next. */
    private AppDriver reportForm(String category) {
        AppDriver app = startApp("English").tap("reportButton");
        app.type("et_mobileNumber", "501234567").tap("toolbar_button_done");
        String code = server.smsCode("966501234567");
        for (int i = 0; i < 4; i++) app.type("et_code_" + (i + 1), code.substring(i, i + 1));
        // Sign-in lands on MyReport, so New Report, the category and Next lead to the form.
        app.tap("New Report").tap(category).tap("Next");
        assertTrue(app.screen(), app.screen().startsWith("=== ReportMainScreen"));
        return app;
    }

    private File png(String name, int rgb) throws Exception {
        // Each image is 8×8 and black except the pixel at (3,3), which is set to rgb, so the two
        // photos differ by one pixel's colour.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 3, rgb);
        File file = folder.newFile(name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Region, the city of that region, the place tapped on the map, the description. */
    private static void fillPlaceAndDescription(AppDriver app) {
        // Choosing Makkah limits the city list to that region: Taif is listed, Riyadh is not.
        app.tap("layout_region").tap("Makkah").tap("layout_city");
        assertTrue(app.screen(), app.screen().contains("[tv_name] Taif") && !app.screen().contains("Riyadh"));
        // A touch on the map at (120, 80) picks the point before the set button is pressed.
        app.tap("Jeddah").tap("layout_location").touch("map", 120, 80).tap("btn_set_garage_location");
        app.type("et_description", "The invoice shows another company's VAT number.");
    }

    @Test
    public void signedInUserFilesAReportWithTwoPhotosAndSeesItInMyReports() throws Exception {
        AppDriver app = reportForm("Wrong VAT number on an invoice");
        app.type("et_company_name", "Blue Shop").type("et_vat_number", "300123456700003");
        fillPlaceAndDescription(app);
        assertTrue(app.screen(), app.screen().contains("[tv_region] Makkah") && app.screen().contains("[tv_city] Jeddah"));
        // Latitude and longitude are read from tv_location. The point comes from the map touch, so
        // only ranges are checked, |lat| ≤ 85 and |lon| ≤ 180.
        Matcher at = Pattern.compile("\\[tv_location\\] (-?[0-9.]+),(-?[0-9.]+)").matcher(app.screen());
        assertTrue(app.screen(), at.find() && Math.abs(Double.parseDouble(at.group(1))) <= 85 && Math.abs(Double.parseDouble(at.group(2))) <= 180);

        // Camera and Gallery each add one image file through photo.
        app.tap("bt_attachment").tap("Camera").photo(png("shelf.png", 0xFF0000));
        app.tap("bt_attachment").tap("Gallery").photo(png("invoice.png", 0x00FF00));
        assertEquals(3, ((RecyclerView) app.find("listAttachments")).getChildCount()); // two photos and the add cell

        app.tap("Send");
        // The ticket number is taken from the confirmation message and used to find the report
        // afterwards.
        Matcher sent = Pattern.compile("Ticket number: ([0-9]+)").matcher(app.screen());
        assertTrue(app.screen(), app.screen().contains("Your report has been sent") && sent.find());
        app.tap("OK");
        assertTrue(app.screen(), app.screen().startsWith("=== MyReport") && app.screen().contains("[text_report_number] " + sent.group(1)));

        // what the stand-in server stored: the two uploaded photos and the location
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/v5/get-reports").openConnection();
        // get-reports is called with the same bearer token and an empty JSON body.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "bearer " + RuntimeEnvironment.getApplication()
                .getSharedPreferences("mToken", Context.MODE_PRIVATE).getString("mToken", null));
        c.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
        String reports = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Matches the object for this ticket_id whose attachments, with no "}" in between, holds
        // two names that each start "report-", separated by a comma, for example
        // "report-a.png,report-b.png".
        Matcher stored = Pattern.compile("\"ticket_id\":\"" + sent.group(1) + "\"[^}]*\"attachments\":\"(report-[^\",]+),(report-[^\",]+)\"").matcher(reports);
        // The stored location must be the latitude, a comma and the longitude, exactly as the form
        // showed them.
        assertTrue(reports, stored.find() && reports.contains("\"location\":\"" + at.group(1) + "," + at.group(2) + "\""));

        app.tap(sent.group(1));
        String details = app.screen();
        assertTrue(details, details.startsWith("=== ReportDetails") && details.contains("[report_type] Wrong VAT number on an invoice")
                && details.contains("[report_company_name] Blue Shop") && details.contains("[tax_number] 300123456700003")
                && details.contains("[regionAddress] Makkah") && details.contains("[townAddress] Jeddah")
                && details.contains("[description] The invoice shows another company's VAT number."));
        // The details map has one marker at the point chosen on the form, within 1e-4.
        List<Marker> markers = MyReportsTest.markers(app.current());
        assertEquals(1, markers.size());
        assertEquals(Double.parseDouble(at.group(1)), markers.get(0).getPosition().latitude, 1e-4);
        assertEquals(Double.parseDouble(at.group(2)), markers.get(0).getPosition().longitude, 1e-4);
    }

    @Test
    public void emptyRequiredFieldsAndARefusedReportShowTheirMessages() {
        AppDriver app = reportForm("Wrong VAT number on an invoice");
        // Send checks the company name, then the VAT number, then the region, and stops at the
        // first one missing.
        app.tap("Send");
        assertTrue(app.screen(), app.screen().contains("Please enter the company name."));
        app.tap("OK").type("et_company_name", "Blue Shop").tap("Send");
        assertTrue(app.screen(), app.screen().contains("Please enter the VAT number."));
        // An eight-digit VAT number passes the empty check and reaches the region check.
        app.tap("OK").type("et_vat_number", "30012345").tap("Send");
        assertTrue(app.screen(), app.screen().contains("Please select the region."));

        app.tap("OK");
        fillPlaceAndDescription(app);
        app.tap("Send");
        // With every field filled, the short number makes the report refused: the 15-digit message
        // shows and the form stays open.
        assertTrue(app.screen(), app.screen().startsWith("=== ReportMainScreen") && app.screen().contains("A VAT number has 15 digits."));
    }

    @Test
    public void setLocationBeforeATapOnTheMapKeepsTheMapOpen() {
        // Set location pressed before any map tap leaves InsertMapsActivity open.
        AppDriver app = reportForm("Wrong VAT number on an invoice").tap("layout_location").tap("btn_set_garage_location");
        shows(app, "InsertMapsActivity");
        app.touch("map", 120, 80).tap("btn_set_garage_location");
        // After a tap the form's tv_location holds a value.
        assertTrue(app.screen(), app.screen().startsWith("=== ReportMainScreen") && app.screen().contains("[tv_location] "));
    }
}
