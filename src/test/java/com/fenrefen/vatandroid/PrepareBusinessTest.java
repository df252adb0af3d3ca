/*
 * Walks the Prepare Your Business screens for large and small businesses, and the VAT e-services
 * guides, checking the texts each screen shows. The base class's shows helper is given the
 * expected screen name and then the texts. The tall qualifier keeps whole screens laid out, so
 * texts far down a page are found.
 */
package com.fenrefen.vatandroid;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenrefen.vatandroid.activities.LawsAndRegulationsScreen;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 15 and 16 of issue 9: preparing a business (large or small, get informed, get ready) and
 * the VAT e-services guides.
 */
@Config(qualifiers = "h2400dp")
public class PrepareBusinessTest extends AppTestBase {

    @Test
    public void largeAndSmallBusinessesGetInformedAndGetReady() {
        AppDriver app = startApp("English").tap("moreButton").tap("Prepare Your Business");
        shows(app, "PrepareYourBusinessScreen", "Large Businesses", "Small Businesses");
        app.tap("Large Businesses");
        // The toolbar title carries the business size chosen on the screen before.
        shows(app, "PrepareYourBusinessSubmenuScreen", "[toolbarTitle] Large Businesses", "Get Informed", "Get Ready");
        app.tap("Get Informed");
        shows(app, "GetInformedScreen", "file monthly returns and should review their systems",
                "[title] Update your systems\n  [details] Your accounting and invoicing systems",
                "[title] Train your staff");
        // Tapping icons opens a dialog, found as the latest one Robolectric recorded.
        // onBackPressed closes it before the test goes back.
        app.tap("icons");
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(app.screen(), viewer != null && viewer.isShowing());
        viewer.onBackPressed();
        app.settle().back().tap("Get Ready");
        // Get Ready leads to LawsAndRegulationsScreenV2, which sets its list lines with a bullet
        // and a tab, "●\t".
        shows(app, "LawsAndRegulationsScreenV2", "[toolbarTitle] Get Ready", "Get ready: large businesses",
                "●\t Appoint a VAT lead and plan the project.");
        // Two backs return to PrepareYourBusinessScreen so the small-business branch can be
        // chosen.
        app.back().back().tap("Small Businesses").tap("Get Informed");
        shows(app, "GetInformedScreen", "you may register voluntarily",
                "[title] Keep simple records", "[title] Follow us\n  [details] @SaudiVAT");
        app.back().tap("Get Ready");
        shows(app, "LawsAndRegulationsScreenV2", "Get ready: small businesses",
                "●\t Issue tax invoices that show your VAT number.");
    }

    @Test
    public void getReadyTextKeepsWhatFollowsALineBreak() {
        AppDriver app = startApp("English");
        // The older LawsAndRegulationsScreen is started directly with the extras large and ready
        // both true. Per the test's name, one of the two sentences follows a line break, and both
        // must be shown.
        app.start(new Intent(app.current(), LawsAndRegulationsScreen.class).putExtra("large", true).putExtra("ready", true));
        shows(app, "LawsAndRegulationsScreen", "Test them before the first return.", "Prepare for monthly returns.");
    }

    @Test
    public void vatEServicesGuides() {
        AppDriver app = startApp("English").tap("moreButton").tap("VAT e-Services");
        shows(app, "VatEServiceMenuScreen", "VAT Registration", "VAT Returns", "VAT Payment",
                "VAT Deregistration", "VAT Group Registration");
        app.tap("VAT Returns");
        shows(app, "EServiceDetailScreenV2", "[toolbarTitle] VAT Returns", "●\t Quarterly otherwise.");
        app.back().tap("VAT Payment");
        shows(app, "EServiceDetailScreenV2", "[toolbarTitle] VAT Payment", "Refunds of excess input tax");
        // the payments guide starts each bold run on a new line
        String payment = ((TextView) app.find("details")).getText().toString();
        assertTrue(payment, payment.contains("you receive a \nSADAD bill number"));
        app.back().tap("VAT Deregistration");
        shows(app, "EServiceDetailScreenV2", "[toolbarTitle] VAT Deregistration", "●\t File a final return.");
        app.back().tap("VAT Group Registration");
        shows(app, "EServiceDetailScreenV2", "[toolbarTitle] VAT Group Registration", "under common control of at least 50%");
        app.back().tap("VAT Registration");
        shows(app, "EServiceDetailScreenV2", "[toolbarTitle] VAT Registration", "●\t Submit and download your certificate.");
        // The play button opens WebActivity. The WebView shadow reports the last URL loaded, which
        // must equal the video link exactly.
        app.tap("playButton");
        shows(app, "WebActivity", "[toolbarTitle] Website");
        assertEquals("https://www.youtube.com/watch?v=vat-register-02",
                shadowOf((WebView) app.find("web")).getLastLoadedUrl());
    }
}
