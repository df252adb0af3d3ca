/*
 * Walks the health care screens: choosing a product type in a checked list, searching the products
 * of that type and opening one, and the barcode scanner. The scanned code comes back into
 * HealthCare and is shown there. assertHides is the negative of assertShows, used to prove the
 * search drops rows.
 */
package com.fenrefen.vatandroid;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Issue 10, job 4: health care from the More menu: categories (v2/categories), the product list
 * (v2/prefetch-products) filtered as the user types, a product's details, and the barcode scanner.
 */
public class HealthCareTest extends AppTestBase {

    static void assertHides(AppDriver app, String... texts) {
        String screen = app.screen();
        // Fails on the first text found, quoting the whole screen dump.
        for (String t : texts) assertFalse("\"" + t + "\" in:\n" + screen, screen.contains(t));
    }

    @Test
    public void findsAMedicineByNameAndShowsItsDetails() {
        AppDriver app = startApp("English").tap("moreButton").tap("Health Care").tap("layout_productType");
        assertShows(app, "=== HealthCare", "Medicines", "Vitamins", "Medical devices");
        app.tap("Medicines").tap("toolbar_button_done");
        assertShows(app, "=== SearchProduct", "Paracetamol 500", "Amoxicillin 250", "Ibuprofen 400", "Cetirizine 10");
        // Typing filters the list as it changes; "ibu" keeps Ibuprofen 400 and drops the other
        // products.
        app.type("search_src_text", "ibu");
        assertHides(app, "Paracetamol 500");
        app.tap("Ibuprofen 400");
        assertShows(app, "=== HealthMedicine", "[registration_no] 0101-4410", "[size_text] Box of 20", "[price] 9.75");

        app.back().back().tap("layout_productType");
        // The type list keeps the earlier choice, drawn in the dump as [x] for checked and [ ] for
        // unchecked.
        assertShows(app, "[x] [tv_name] Medicines", "[ ] [tv_name] Vitamins");
        app.tap("Medical devices").tap("toolbar_button_done");
        // Confirming Medical devices shows a dialog instead of opening SearchProduct.
        assertShows(app, "=== HealthCare", "Coming Soon");
        app.tap("OK").tap("iv_barcode_scanner");
        assertTrue(app.screen(), app.screen().startsWith("=== BarcodeScanner"));
        // The scanned code returns as the scanner's result and is shown on HealthCare.
        app.scan("6281000000017");
        assertShows(app, "=== HealthCare", "[content_text] 6281000000017");
    }

    @Test
    public void productSearchIgnoresCaseAndBlanksAndAnEmptySearchShowsAll() {
        AppDriver app = startApp("English").tap("moreButton").tap("Health Care").tap("toolbar_button_done");
        // Confirming with no type chosen shows a prompt, which must be dismissed with OK before
        // the next tap.
        assertShows(app, "Please select a product type.");
        app.tap("OK").tap("layout_productType").tap("Vitamins").tap("toolbar_button_done");
        assertShows(app, "=== SearchProduct", "[toolbarTitle] Vitamins");
        // Case and surrounding blanks are ignored, so " VITAMIN C " matches "Vitamin C 1000
        // Effervescent" alone.
        app.type("search_src_text", " VITAMIN C ");
        assertShows(app, "Vitamin C 1000 Effervescent");
        assertHides(app, "Vitamin D3 1000", "Iron and Folic Acid");
        app.tap("Vitamin C 1000 Effervescent");
        assertShows(app, "=== HealthMedicine", "[registration_no] 0202-0215");
        app.back();
        app.type("search_src_text", "zinc");
        // Nothing matches, so no product row is left.
        assertHides(app, "[tv_name]");
        // An empty search brings back every product of the type.
        app.type("search_src_text", "");
        assertShows(app, "Vitamin D3 1000", "Vitamin C 1000 Effervescent", "Iron and Folic Acid");
    }

    @Test
    public void barcodeScannerOpensForItsResultOnceTheCameraIsAllowed() {
        // the camera denied at the first start (asked again after the language is chosen)
        AppDriver app = new AppDriver(false).launch().permission(false).tap("English").tap("toolbar_button_done")
                .permission(false).tap("moreButton").tap("Health Care").tap("iv_barcode_scanner");
        // After two denials, tapping the scanner asks for the camera again and the dump shows the
        // pending request; allowing it opens the scanner.
        assertTrue(app.screen(), app.screen().contains("asks for permission android.permission.CAMERA"));
        app.permission(true);
        assertTrue(app.screen(), app.screen().startsWith("=== BarcodeScanner"));
        app.scan("6281000000017");
        assertShows(app, "=== HealthCare", "[content_text] 6281000000017");
    }
}
