/*
 * Walks the information screens reached from the More menu, the main menu and Settings, asserting
 * which activity is on top and which texts it shows. Each row appears in AppDriver's screen dump
 * as "[id] text", indented two spaces under its parent, so sibling rows are matched together as
 * one string. Two tests change the device's network through network(...): one checks the
 * no-connection dialog, and both check that content shown once stays available offline.
 */
package com.fenrefen.vatandroid;

import android.content.Intent;
import android.net.NetworkInfo;

import com.fenrefen.vatandroid.activities.ForumAndFAQScreen;
import com.fenrefen.vatandroid.activities.LawsAndRegulationsScreenV2;
import com.fenrefen.vatandroid.activities.MainMenuScreen;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Jobs 8-11, 13 and 14 of issue 9: About VAT, tax agents, useful links, careers and contact us,
 * goods and services, FAQ, forums. The screen is tall so the More menu shows all its rows (the
 * driver has no scrolling).
 */
@Config(qualifiers = "h2400dp")
public class ContentScreensTest extends AppTestBase {

    AppDriver fromMore(String row) {
        return startApp("English").tap("moreButton").tap(row);
    }

    @Test
    public void aboutVatOpensTermsLawsAndTaxpayerCharter() {
        AppDriver app = fromMore("About VAT");
        shows(app, "AboutVatScreen", "Terms and Definitions", "Laws and Regulations", "Taxpayer Charter");
        app.tap("Terms and Definitions");
        shows(app, "LawsAndRegulationsScreen", "[title] Terms and conditions", "By using the app you accept these terms.");
        app.back().tap("Laws and Regulations");
        // Bulleted list items reach the screen as a dot and a tab before their text.
        shows(app, "LawsAndRegulationsScreenV2", "[toolbarTitle] Laws and Regulations",
                "Implementing Regulations", "●\t Common VAT Agreement of the GCC States");
        app.back().tap("Taxpayer Charter");
        shows(app, "LawsAndRegulationsScreenV2", "[toolbarTitle] Taxpayer Charter",
                "Your rights", "Your obligations", "●\t To file returns and pay on time.");
        // Given the TERM_SCREEN extra, LawsAndRegulationsScreenV2 shows the same terms text under
        // a [title] row.
        app.back().start(new Intent(app.current(), LawsAndRegulationsScreenV2.class).putExtra(LawsAndRegulationsScreenV2.TERM_SCREEN, true));
        shows(app, "LawsAndRegulationsScreenV2", "[title] Terms and conditions", "By using the app you accept these terms.");
    }

    @Test
    public void taxAgentsOpenFromMainMenuAndFromMoreMenu() {
        AppDriver app = startApp("English");
        // Tax Agents is reached twice: once from MainMenuScreen opened by intent, and once from
        // the More menu after two backs; both paths show the same list.
        app.start(new Intent(app.current(), MainMenuScreen.class)).tap("Tax Agents");
        shows(app, "LawsAndRegulationsScreenV2", "[toolbarTitle] Tax Agents",
                "A tax agent is a licensed professional", "●\t Gulf Tax Advisors – Riyadh – +966 11 000 1001");
        app.back().back().tap("moreButton").tap("Tax Agents");
        shows(app, "LawsAndRegulationsScreenV2", "[toolbarTitle] Tax Agents",
                "Eastern Accounting and Tax – Dammam – +966 13 000 3003");
    }

    @Test
    public void usefulLinksEventsToEventDetailAndAccountants() {
        AppDriver app = fromMore("Useful Links");
        shows(app, "UsefulLinksScreen", "Events", "Accountants");
        app.tap("Events");
        // Each event row holds its day, month and title in this order, so each block is matched as
        // one string.
        shows(app, "UsefulLinksEventScreen", "[text_day] 15\n  [text_month] FEB\n  [title] VAT workshop for small businesses",
                "[text_day] 8\n  [text_month] MAR\n  [title] Filing your first VAT return", "E-invoicing for retailers");
        app.tap("Filing your first VAT return");
        // The detail screen writes the event's dates as day-month-year.
        shows(app, "UsefulLinksEventScreenDetail", "[startDate] 08-03-2027", "[startTime] 10:00",
                "[endDate] 08-03-2027", "[location] Jeddah Chamber, Jeddah");
        // Tapping the location sends an ACTION_VIEW intent out of the app, which app.outside()
        // records, with the event's coordinates in the link.
        app.tap("Jeddah Chamber, Jeddah");
        assertEquals("the location link leaves the app", 1, app.outside().size());
        Intent link = app.outside().get(0);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://maps.example/?q=21.5433,39.1728", link.getDataString());
        app.back().back().tap("Accountants");
        shows(app, "LawsAndRegulationsScreen", "[toolbarTitle] Accountants", "Certified accountants",
                "Al Noor Accounting – Riyadh – +966 11 000 4004", "Hijaz Bookkeeping – Makkah+966 12 000 5005", "Qassim Audit Office – Buraydah");
        // Opening Accountants a second time must still show the same rows.
        app.back().tap("Accountants");
        shows(app, "LawsAndRegulationsScreen", "Hijaz Bookkeeping – Makkah+966 12 000 5005", "Qassim Audit Office – Buraydah");
    }

    @Test
    public void careersAndContactUsFromSettings() {
        AppDriver app = fromMore("Settings").tap("Careers");
        shows(app, "LawsAndRegulationsScreen", "[toolbarTitle] Careers", "[title] Join our team",
                "Send your CV to careers@vat.example");
        app.back().tap("Contact Us");
        shows(app, "GetInformedScreen", "[toolbarTitle] Contact Us", "We are here to help with any question about VAT.",
                "[title] Call centre\n  [details] 19993 – Sunday to Thursday", "[title] Email\n  [details] info@vat.example",
                "[title] Twitter\n  [details] @SaudiVAT");
    }

    @Test
    public void goodsAndServicesShowTablesWithRates() {
        AppDriver app = fromMore("Goods and Services");
        // Each table is a header pair (section name, "VAT Rate") followed by pairs of item name
        // and rate; exempt items show "Exempt" in place of a percentage.
        shows(app, "GoodsAndServicesScreen", "standard rate of 15%",
                "[tv_title] Standard rated\n  [tv_value] VAT Rate\n  [tv_title] Food and drink\n  [tv_value] 15%",
                "[tv_title] Zero rated\n  [tv_value] VAT Rate\n  [tv_title] Exports of goods outside the GCC\n  [tv_value] 0%",
                "[tv_title] Residential rent\n  [tv_value] Exempt",
                "[tv_title] Margin-based financial services\n  [tv_value] Exempt");
    }

    @Test
    public void textAfterALineBreakAndMoreMarkupStays() {
        AppDriver app = fromMore("Goods and Services");
        // The intro must keep the sentence that follows a line break in its markup, and the FAQ
        // footer must keep the sentence after its further markup.
        shows(app, "GoodsAndServicesScreen", "standard rate of 15%. Some supplies are zero-rated and a few are exempt.");
        app.back().tap("FAQs").tap("General FAQs");
        shows(app, "FAQScreen", "Can't find your answer? Call 19993. Or write to info@vat.example.");
    }

    @Test
    public void faqGeneralAndTechnicalQuestionsExpandToTheirAnswers() {
        AppDriver app = fromMore("FAQs");
        shows(app, "FaqSelection", "General FAQs", "Technical FAQs");
        app.tap("General FAQs");
        shows(app, "FAQScreen", "General questions about VAT", "Who pays VAT?", "What is the VAT rate?",
                "Can't find your answer? Call 19993.");
        // Answers stay hidden until their question is tapped.
        assertFalse(app.screen().contains("The final consumer bears the tax."));
        app.tap("Who pays VAT?");
        shows(app, "FAQScreen", "[title] Who pays VAT?\n  [details] The final consumer bears the tax.");
        app.back().tap("Technical FAQs");
        shows(app, "FAQScreen", "[toolbarTitle] Technical FAQs", "Technical questions", "When must a business register?");
        app.tap("What must a tax invoice show?");
        shows(app, "FAQScreen", "The supplier's VAT number");
    }

    @Test
    public void faqKeepsOneAnswerOpenAndASecondTapClosesIt() {
        // Opening a second question closes the first; tapping the open one again then closes it.
        AppDriver app = fromMore("FAQs").tap("General FAQs").tap("Who pays VAT?").tap("What is the VAT rate?");
        shows(app, "FAQScreen", "The standard rate is 15%.");
        assertFalse(app.screen(), app.screen().contains("The final consumer bears the tax."));
        app.tap("What is the VAT rate?");
        assertFalse(app.screen(), app.screen().contains("The standard rate is 15%."));
    }

    @Test
    public void forumAndFaqListShowsItsRows() {
        // ForumAndFAQScreen is opened directly by intent; tapping Forums leaves the same screen on
        // top.
        AppDriver app = open(ForumAndFAQScreen.class);
        shows(app, "ForumAndFAQScreen", "[toolbarTitle] Forums & FAQs", "[text] Forums", "[text] FAQs");
        app.tap("Forums");
        shows(app, "ForumAndFAQScreen", "[text] Forums");
    }

    @Test
    public void offlineContentShowsTheInternetErrorUntilLoadedThenTheCachedCopy() {
        AppDriver app = startApp("English");
        // Takes the device offline and keeps the earlier network, so it can be put back later in
        // the test.
        NetworkInfo online = network(null);
        app.tap("moreButton").tap("Goods and Services");
        shows(app, "GoodsAndServicesScreen", "--- dialog", "Error", "Please check your internet connection and try again.");
        assertFalse(app.screen().contains("Food and drink"));
        app.tap("OK").back();
        network(online);
        app.tap("Goods and Services");
        shows(app, "GoodsAndServicesScreen", "Food and drink");
        app.back();
        network(null);
        app.tap("Goods and Services");
        // Once loaded while online, the content shows again offline with no error dialog.
        shows(app, "GoodsAndServicesScreen", "Food and drink", "Residential rent");
        assertFalse(app.screen(), app.screen().contains("--- dialog"));
    }
}
