package com.fenrefen.vatandroid;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartAsksForTheLanguageThenShowsHome() {
        AppDriver app = new AppDriver(false).launch().permission(true);
        assertTrue(app.screen(), app.screen().startsWith("=== LanguageScreen"));
        app.tap("English").tap("toolbar_button_done");
        assertTrue(app.screen(), app.screen().startsWith("=== HomeScreen"));
        assertTrue(app.screen(), app.screen().contains("What is VAT?"));
    }
}
