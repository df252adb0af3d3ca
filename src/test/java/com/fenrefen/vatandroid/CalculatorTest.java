/*
 * Drives both VAT calculators as a user would: from the launcher through the tab bar or the More
 * menu, typing amounts and reading the result dialog's title and text from the screen dump. The
 * expected figures follow from a 15% rate and results with at most two decimals. Clear leaves
 * every field showing "(00)" in the dump.
 */
package com.fenrefen.vatandroid;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 10, jobs 1 and 2: the Calculator tab and the company VAT calculator of the More menu. */
public class CalculatorTest extends AppTestBase {

    @Test
    public void calculatorTabAddsFifteenPercentAndClears() {
        AppDriver app = startApp("English").tap("calculatorButton");
        assertTrue(app.screen(), app.screen().startsWith("=== Calculator"));
        app.type("et_totalPurchases", "99.99").tap("calVat");
        // 99.99 * 1.15 = 114.9885, shown with at most two decimals
        assertShows(app, "[title_text] Total Value (incl. VAT)", "[content_text] 114.99 SAR");
        // The result dialog is dismissed first, so the Clear tap reaches the screen under it.
        app.tap("OK").tap("delVat");
        assertShows(app, "[et_totalPurchases] (00)");
    }

    @Test
    public void calculatorAsksForAValueWhenTheFieldIsEmptyOrALonePoint() {
        AppDriver app = startApp("English").tap("calculatorButton");
        // An empty field and a lone decimal point are both refused with the same toast and no
        // result dialog.
        for (String typed : new String[]{"", "."}) {
            // Dropping the previous round's toast makes the check below read only this round's.
            ShadowToast.reset();
            app.type("et_totalPurchases", typed).tap("calVat");
            // The toast text is expected in Arabic even though English was chosen.
            assertEquals("فضلاً أدخل قيمة", ShadowToast.getTextOfLatestToast());
            assertFalse(app.screen(), app.screen().contains("--- dialog"));
        }
    }

    @Test
    public void companyCalculatorShowsTheVatLiability() {
        AppDriver app = startApp("English").tap("moreButton").tap("Business VAT Calculator");
        assertTrue(app.screen(), app.screen().startsWith("=== VatCalculator"));
        // The two non-taxable fields stay empty and count as 0.
        app.type("taxable", "1000").type("pTaxable", "400").tap("calVat");
        // 1000 * 15% - 400 * 15% = 90
        assertShows(app, "[title_text] VAT Liability (Payable)", "[content_text] 90 SAR");
    }

    @Test
    public void companyCalculatorCountsOnlyTaxableAmountsAndShowsAnAssetOrNeither() {
        AppDriver app = startApp("English").tap("moreButton").tap("Business VAT Calculator");
        // non-taxable amounts add nothing; 400 * 15% - 1000.2 * 15% = -90.03 is an asset, shown positive
        app.type("taxable", "400").type("nonTaxable", "5000").type("pTaxable", "1000.2").type("pNonTaxable", "70")
                .tap("calVat");
        assertShows(app, "[title_text] VAT Asset (Refundable)", "[content_text] 90.03 SAR");
        // Clear empties every field, and empty fields count as 0: neither asset nor liability
        app.tap("OK").tap("delVat");
        assertShows(app, "[taxable] (00)", "[nonTaxable] (00)", "[pTaxable] (00)", "[pNonTaxable] (00)");
        app.tap("calVat");
        // With every field at 0 the difference is exactly zero, which picks the neutral title
        // instead of asset or liability.
        assertShows(app, "[title_text] VAT Asset / Liability", "[content_text] 0 SAR");
    }
}
