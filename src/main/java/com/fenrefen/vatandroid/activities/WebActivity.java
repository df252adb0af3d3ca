/*
 * Shows a web page inside a WebView, taking the page address and the toolbar title from the
 * launching Intent. onCreate sets up the toolbar according to the Intent action and extras. It
 * then configures the WebView and loads the "url" extra when one is present. onClick opens one of
 * three social pages in an external app, or closes the screen when the left toolbar button is
 * tapped.
 */
package com.fenrefen.vatandroid.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;

public class WebActivity extends AnimationBaseActivity implements View.OnClickListener {

    String action;
    WebView browser;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        action = getIntent().getAction();

        // When the Intent carries any action, the toolbar title comes from the "title" extra and
        // both toolbar buttons are hidden first. Without an action, the fixed web-screen string is
        // used as the title.
        if (action != null) {
            if (action.equalsIgnoreCase("video")) {
                if (getIntent().hasExtra("title")) {

                }else{

                }
            }

            TextView toolbar_txt = initToolbar(getIntent().getStringExtra("title"));
            hideToolbarButtonLeft();
            hideToolbarButtonRight();
            // In Arabic mode the title text shrinks to 15, which setTextSize reads as scaled
            // pixels.
            if (Shared.get().isArabic) {
                toolbar_txt.setTextSize(15);
            }
        } else
            initToolbar(getString(R.string.web_screen));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);

        WebView browser = (WebView) findViewById(R.id.web);
        // The default chrome and view clients keep link navigation inside this WebView instead of
        // passing it to an external browser.
        final WebChromeClient chromeClient = new WebChromeClient();
        browser.setWebChromeClient(chromeClient);
        final WebViewClient browserClient = new WebViewClient();
        browser.setWebViewClient(browserClient);
        browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setAllowFileAccess(true);
        browser.getSettings().setDomStorageEnabled(true);
        // Without a "url" extra nothing is loaded, and the view stays blank.
        if (getIntent().hasExtra("url")) {
            browser.loadUrl(getIntent().getStringExtra("url"));
        }
    }

    @Override
    public void onClick(View v) {
        // Each social icon opens its page through ACTION_VIEW, so the system picks the app that
        // handles it.
        switch (v.getId()) {
            case R.id.facebook_icon:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.com/examplecompany/"));
                startActivity(browserIntent);
                break;
            case R.id.twitter_icon:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplecompany?lang=en"));
                startActivity(browserIntent);
                break;
            case R.id.instagram_icon:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/examplecompany/"));
                startActivity(browserIntent);
                break;
            case R.id.toolbar_button_1:
                finish();
                break;
        }
    }
}
