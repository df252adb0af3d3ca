/*
 * Checks the media screens: What is VAT, the media center's press and library tabs, the Twitter
 * feed and videos. Tapping an image opens a full-screen viewer dialog. viewerPages reads that
 * dialog's page count through ShadowDialog, and closeViewer backs out of it. Taps that leave the
 * app are read from app.outside(), and lastOutside gives the newest of them.
 */
package com.fenrefen.vatandroid;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 12 and 17-19 of issue 9: What is VAT, the media center, the Twitter feed, videos and the
 * web view. Full-screen image viewers are dialogs; a user closes one with the back button.
 */
@Config(qualifiers = "h2400dp")
public class MediaTest extends AppTestBase {

    /** The number of images the full-screen viewer on screen pages through. */
    static int viewerPages(AppDriver app) {
        // Reads the latest dialog Robolectric recorded, so this must follow the tap that opened
        // the viewer. The pager is expected as the first child of the dialog's content view.
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(app.screen(), viewer != null && viewer.isShowing());
        ViewGroup content = viewer.findViewById(android.R.id.content);
        return ((ViewPager) content.getChildAt(0)).getAdapter().getCount();
    }

    static AppDriver closeViewer(AppDriver app) {
        // Back on the dialog closes it, and settle lets the app finish before the next step.
        ShadowDialog.getLatestDialog().onBackPressed();
        return app.settle();
    }

    static Intent lastOutside(AppDriver app) {
        return app.outside().get(app.outside().size() - 1);
    }

    @Test
    public void whatIsVatCoverImageRowAndVideoRow() {
        AppDriver app = startApp("English").tap("What is VAT?");
        shows(app, "WhatIsVatScreen", "Value Added Tax (VAT) is an indirect tax imposed on the import",
                "How does it work?", "It pays the difference to the authority with its VAT return.");
        app.tap("coverImage");
        // The cover image and the image cell below it each open a viewer with a single page.
        assertEquals(1, viewerPages(app));
        closeViewer(app).tap("cell_image");
        shows(app, "WhatIsVatScreen", "--- dialog");
        assertEquals(1, viewerPages(app));
        closeViewer(app).tap("playButton");
        // The play button leaves the app through an ACTION_VIEW intent carrying the video's web
        // link.
        assertEquals(Intent.ACTION_VIEW, lastOutside(app).getAction());
        assertEquals("https://www.youtube.com/watch?v=vat-basics-01", lastOutside(app).getDataString());
    }

    @Test
    public void mediaCenterPressDetailAndLibraryImages() {
        AppDriver app = startApp("English").tap("moreButton").tap("Media Center");
        shows(app, "MediaCenterScreen", "Quarterly VAT returns due at the end of the month",
                "Field inspections check VAT certificates in shops", "New guide on VAT for real estate");
        // A press item opens its detail screen, titled Press, with the full story.
        app.tap("Over 500,000 businesses now registered for VAT");
        shows(app, "MediaPressDetailsScreen", "[toolbarTitle] Press", "[title] Over 500,000 businesses now registered for VAT",
                "passed half a million this year");
        // mediaButton switches to the library tab; the campaign item opens a viewer over its 2
        // images.
        app.back().tap("mediaButton");
        shows(app, "MediaCenterScreen", "VAT awareness campaign", "Small business workshop", "Infographic: how VAT works");
        app.tap("VAT awareness campaign");
        assertEquals(2, viewerPages(app));
    }

    @Test
    public void mediaTabOfflineShowsTheErrorWithNoSpinnerLeft() {
        AppDriver app = startApp("English").tap("moreButton").tap("Media Center");
        network(null);
        app.tap("mediaButton");
        shows(app, "MediaCenterScreen", "Please check your internet connection and try again.");
        // Offline, the tab shows the connection error and the progress view must end up GONE
        // rather than still visible.
        assertEquals(View.GONE, app.current().findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void libraryItemWithoutImagesOpensTheCover() {
        AppDriver app = startApp("English").tap("moreButton").tap("Media Center").tap("mediaButton");
        app.tap("Field inspections");
        // An item with no images of its own shows its cover, giving one page.
        assertEquals(1, viewerPages(app));
    }

    @Test
    public void twitterFeedListsTheAccountsTweetsWithReplies() {
        AppDriver app = startApp("English").tap("moreButton").tap("Social Media");
        // The Social Media row opens MediaCenterActivity titled Twitter, listing the account's
        // tweets together with replies.
        shows(app, "MediaCenterActivity", "[toolbarTitle] Twitter",
                "Quarterly VAT returns are due by the end of this month.",
                "@customer1 Yes, medicines on the qualifying list are zero-rated.");
    }

    @Test
    public void videosListOpensTheVideoInTheWebView() {
        AppDriver app = startApp("English").tap("Videos");
        shows(app, "VideosScreen", "VAT in two minutes", "How to register for VAT", "What a tax invoice must show");
        app.tap("How to register for VAT");
        // The dump shows a web view's loaded page as "(web page URL)", and the toolbar takes the
        // video's title.
        shows(app, "WebActivity", "[toolbarTitle] How to register for VAT", "[web] (web page https://www.youtube.com/watch?v=vat-register-02)");
    }
}
