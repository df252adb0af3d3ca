/*
 * Shows one text page, chosen by which intent extra is present: terms, tax charter, law, tax
 * agents, accountants, careers, or the large or small business readiness text. onCreate tests the
 * extras in a fixed order and the first match wins. If the matching model is already held in the
 * Shared singleton, it is rendered at once; otherwise one Retrofit call is built for it. Three
 * callbacks handle three response shapes: GeneralResponseModel for terms, tax and law,
 * GeneralResponseModel2 for tax agents, accountants and careers, and BusinessReadyResponse for the
 * business pages. After a successful parse, each callback stores the model in Shared, so a later
 * visit skips the request, then rewrites its HTML and swaps the progress view for the scroll view.
 */
package com.fenrefen.vatandroid.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrefen.vatandroid.APIs.Api;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.model.BusinessReadyResponse;
import com.fenrefen.vatandroid.model.GeneralResponseModel;
import com.fenrefen.vatandroid.model.GeneralResponseModel2;

import java.util.StringTokenizer;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity is its own click listener for the toolbar's left button. Its view fields are found
 * in onCreate and filled later, either there or in the callbacks.
 */
public class LawsAndRegulationsScreen extends AnimationBaseActivity implements View.OnClickListener {
    /**
     * These are intent extra keys. Only their presence is tested, never their values, so a caller
     * can put any value under the key.
     */
    public static final String TERM_SCREEN = "terms";
    public static final String TAX_SCREEN = "tax";
    public static final String LAW_SCREEN = "law";
    public static final String TAX_AGENT_SCREEN = "taxagent";
    public static final String ACCOUNT_SCREEN = "account";
    public static final String EVENT_SCREEN = "event";
    public static final String CAREERS = "careers";
    /**
     * Holds this activity as the context that the callbacks pass to checkResponse; it is set in
     * onCreate before any request is enqueued.
     */
    Activity activity;
    TextView title;
    /**
     * Stays visible until content is rendered or an error is shown; the scroll view is revealed at
     * the same moment.
     */
    RelativeLayout progress;
    ScrollView scroll;
    /**
     * Receives the body text, while title receives either the first line or the whole text,
     * depending on the page and on whether it came from cache.
     */
    TextView tv;
    View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laws_and_regulations_screen);
        activity = this;
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        tv = findViewById(R.id.description);
        scroll = findViewById(R.id.scroll);
        progress = findViewById(R.id.progress);
        title = findViewById(R.id.title);
        view = findViewById(R.id.view);
        view.setVisibility(View.GONE);

        // At most one of these is set, because the branches below are exclusive. The one that is
        // set decides which callback, and therefore which response model, parses the reply.
        Call<JsonObject> call = null;
        Call<JsonObject> call2 = null;
        Call<JsonObject> call3 = null;
        // LinkMovementMethod makes links inside the rendered HTML clickable in both text views.
        tv.setMovementMethod(new LinkMovementMethod());
        title.setMovementMethod(LinkMovementMethod.getInstance());
        // If an intent carries more than one key, the earliest branch here decides the page. For
        // example, terms plus tax shows terms.
        if (getIntent().hasExtra(TERM_SCREEN)) {
            initToolbar(getString(R.string.vat_option3));
            // A non-null model in Shared means an earlier fetch succeeded, so no request is made
            // and the progress view is hidden right away.
            if (Shared.get().terms != null) {
                String html = Shared.get().terms.getData();
                html = AppUtils.removeTags(html);
                title.setText(Html.fromHtml(html));
                progress.setVisibility(View.GONE);
                scroll.setVisibility(View.VISIBLE);
            } else {
                call = Api.client.getTerms();
            }
        } else if (getIntent().hasExtra(TAX_SCREEN)) {
            TextView textView = initToolbar(getString(R.string.vat_option5));
            if (Shared.get().isArabic) {
                // The single-argument setTextSize uses sp units, so Arabic toolbar titles are
                // shrunk to 15sp on this page.
                textView.setTextSize(15);
            }
            if (Shared.get().taxPayer != null) {
                String html = Shared.get().taxPayer.getData();
                html = AppUtils.html2text(html);
                System.out.println(html);
                html = AppUtils.removeTags(html);
                // StringTokenizer skips empty tokens. For example, "Rule A\n\nRule B\nRule C" puts
                // "Rule A" in the title and appends "Rule B" and then "Rule C" to the body, and
                // the blank line is lost.
                StringTokenizer st = new StringTokenizer(html, "\n");
                if (st.hasMoreTokens()) {
                    // The converted first line may itself contain line breaks, for example from a
                    // paragraph tag; removing them keeps the title on one line.
                    title.setText(Html.fromHtml(st.nextToken()).toString().replaceAll("\n", ""));
                    while (st.hasMoreTokens()) {
                        String str = st.nextToken();
                        Log.d("TG", str);
                        // The newline that split the tokens is not added back, so any visual break
                        // between appended lines comes only from markup inside each line.
                        tv.append(Html.fromHtml(str));
                    }
                }
                progress.setVisibility(View.GONE);
                scroll.setVisibility(View.VISIBLE);
            } else {
                call = Api.client.getTaxCharter();
            }
        } else if (getIntent().hasExtra(LAW_SCREEN)) {
            TextView textView = initToolbar(getString(R.string.law_and_regulations));
            if (Shared.get().isArabic) {
                textView.setTextSize(15);
            }
            if (Shared.get().law != null) {
                String html = Shared.get().law.getData();
                html = AppUtils.html2text(html);
                html = AppUtils.removeTags(html);
                System.out.println(html);
                // The law text is split exactly like the tax charter: first line to the title, the
                // rest appended to the body.
                StringTokenizer st = new StringTokenizer(html, "\n");
                if (st.hasMoreTokens()) {
                    title.setText(Html.fromHtml(st.nextToken()).toString().replaceAll("\n", ""));
                    while (st.hasMoreTokens()) {
                        String str = st.nextToken();
                        Log.d("TG", str);
                        tv.append(Html.fromHtml(str));
                    }
                }
                progress.setVisibility(View.GONE);
                scroll.setVisibility(View.VISIBLE);
            } else {
                call = Api.client.getLawsRegulations();
            }
        } else if (getIntent().hasExtra(TAX_AGENT_SCREEN)) {
            TextView textView = initToolbar(getString(R.string.usefull_option3));
            if (Shared.get().isArabic) {
                textView.setTextSize(15);
            }
            if (Shared.get().taxAgent != null) {
                String html = Shared.get().taxAgent.getData().getValue();
                // List markup is flattened for Html.fromHtml. Each <li> becomes a line break plus
                // a bullet, each </li> and </ul> becomes a line break, and <ul> is dropped. A
                // space goes before every "<a", and each "<br>" tag is dropped.
                html = AppUtils.removeTags(html).replaceAll("&nbsp;", "").replaceAll("<br.*?>", "");
                // The existing br tags were stripped before this point, so the breaks inserted
                // next survive. Doing the strip afterwards would remove them as well.
                String lineSep = "<br />";
                // Traced example: "<ul><li>A</li></ul>" becomes "<br />●\t   A<br /><br />" once
                // the li, /li, ul and /ul replacements below have run.
                html = html.replaceAll("<li.*?>", lineSep + "●\t   ");
                html = html.replaceAll("</li>", lineSep + "").replaceAll("<ul.*?>", "");
                html = html.replaceAll("</ul>", lineSep + "").replaceAll("<a", " <a");
                tv.setText(Html.fromHtml(html));
                progress.setVisibility(View.GONE);
                scroll.setVisibility(View.VISIBLE);
            } else {
                call2 = Api.client.getTaxAgent();
            }
        } else if (getIntent().hasExtra(ACCOUNT_SCREEN)) {
            TextView textView = initToolbar(getString(R.string.usefull_option2));
            if (Shared.get().isArabic) {
                textView.setTextSize(15);
            }
            if (Shared.get().accountants != null) {
                String html = Shared.get().accountants.getData().getValue();
                // This is the same list flattening as the tax agent page, so both lists render
                // with the same bullets and spacing.
                html = AppUtils.removeTags(html).replaceAll("&nbsp;", "").replaceAll("<br.*?>", "");
                String lineSep = "<br />";
                html = html.replaceAll("<li.*?>", lineSep + "●\t   ");
                html = html.replaceAll("</li>", lineSep + "").replaceAll("<ul.*?>", "");
                html = html.replaceAll("</ul>", lineSep + "").replaceAll("<a", " <a");
                tv.setText(Html.fromHtml(html));
                progress.setVisibility(View.GONE);
                scroll.setVisibility(View.VISIBLE);
            } else {
                call2 = Api.client.getAccountants();
            }
        } else if (getIntent().hasExtra(CAREERS)) {
            initToolbar(getString(R.string.setting_option3));
            if (Shared.get().careers != null) {
                String html = Shared.get().careers.getData().getValue();
                System.out.println(html);
                // Careers text skips the tag-removal helpers that the other pages use; the raw
                // value is split on newlines directly.
                StringTokenizer st = new StringTokenizer(html, "\n");
                if (st.hasMoreTokens()) {
                    title.setText(Html.fromHtml(st.nextToken()).toString().replaceAll("\n", ""));
                    while (st.hasMoreTokens()) {
                        String str = st.nextToken();
                        Log.d("TG", str);
                        tv.append(Html.fromHtml(str));
                    }
                }
                progress.setVisibility(View.GONE);
                scroll.setVisibility(View.VISIBLE);
            } else {
                call2 = Api.client.getCareers();
            }
        } else if (getIntent().hasExtra("large")) {
            initToolbar(getString(R.string.business_sub_menu_2));
            // Only the ready variant is handled. An intent with large alone sets no content and
            // builds no request.
            if (getIntent().hasExtra("ready")) {
                if (Shared.get().readyLarge != null) {
                    String html = Shared.get().readyLarge.getData().getValue();
                    html = AppUtils.removeTags(html);
                    System.out.println(html);
                    StringTokenizer st = new StringTokenizer(html, "\n");
                    if (st.hasMoreTokens()) {
                        title.setText(Html.fromHtml(st.nextToken()).toString().replaceAll("\n", ""));
                        while (st.hasMoreTokens()) {
                            String str = st.nextToken();
                            Log.d("TG", str);
                            tv.append(Html.fromHtml(str));
                        }
                    }
                    progress.setVisibility(View.GONE);
                    scroll.setVisibility(View.VISIBLE);
                } else {
                    // The BusinessReadyResponse shape is parsed by serverCallback3 below.
                    call3 = Api.client.getLargeBusinessReady();
                }
            }
        } else if (getIntent().hasExtra("small")) {
            initToolbar(getString(R.string.business_sub_menu_2));
            if (getIntent().hasExtra("ready")) {
                if (Shared.get().readySmall != null) {
                    String html = Shared.get().readySmall.getData().getValue();
                    html = AppUtils.removeTags(html);
                    System.out.println(html);
                    StringTokenizer st = new StringTokenizer(html, "\n");
                    if (st.hasMoreTokens()) {
                        title.setText(Html.fromHtml(st.nextToken()).toString().replaceAll("\n", ""));
                        while (st.hasMoreTokens()) {
                            String str = st.nextToken();
                            Log.d("TG", str);
                            tv.append(Html.fromHtml(str));
                        }
                    }
                    progress.setVisibility(View.GONE);
                    scroll.setVisibility(View.VISIBLE);
                } else {
                    call3 = Api.client.getSmallBusinessReady();
                }
            }
        }

        // Each request is sent only when a connection is present. Otherwise an alert is shown, and
        // the progress view is hidden because no callback will run.
        if (call != null) {
            if (AppUtils.isInternetConnected(this)) {
                call.enqueue(serverCallback);
            } else {
                AppUtils.showCustomAlert(this, R.string.error, R.string.error_check_internet);
                progress.setVisibility(View.GONE);
            }
        }
        if (call2 != null) {
            if (AppUtils.isInternetConnected(this)) {
                call2.enqueue(serverCallback2);
            } else {
                AppUtils.showCustomAlert(this, R.string.error, R.string.error_check_internet);
                progress.setVisibility(View.GONE);
            }
        }
        if (call3 != null) {
            if (AppUtils.isInternetConnected(this)) {
                call3.enqueue(serverCallback3);
            } else {
                AppUtils.showCustomAlert(this, R.string.error, R.string.error_check_internet);
                progress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles terms, tax and law. The cache field is chosen by the same extras chain as onCreate,
     * so adding a page means adding a branch in both places. Retrofit on Android runs callbacks on
     * the main thread, so views are updated directly.
     */
    retrofit2.Callback<JsonObject> serverCallback = new retrofit2.Callback<JsonObject>() {

        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            // A non-successful HTTP status is shown as a failure.
            if (response.isSuccessful()) {
                try {
                    // If checkResponse rejects the body, nothing is cached or rendered, but the
                    // progress view is still hidden below.
                    if (AppUtils.checkResponse(response.body(), activity)) {
                        GeneralResponseModel responseModel = new Gson().fromJson(response.body(), GeneralResponseModel.class);
                        if (responseModel.getData() != null) {
                            String html = responseModel.getData();
                            if (getIntent().hasExtra(TERM_SCREEN)) {
                                Shared.get().terms = responseModel;
                            } else if (getIntent().hasExtra(TAX_SCREEN)) {
                                Shared.get().taxPayer = responseModel;
                            } else if (getIntent().hasExtra(LAW_SCREEN)) {
                                Shared.get().law = responseModel;
                            }
                            // The fetched text goes whole into the title. The cached tax and law
                            // paths instead run html2text and split the text into title and body
                            // lines.
                            html = AppUtils.removeTags(html);
                            title.setText(Html.fromHtml(html));
                        }
                    }
                } catch (Exception e) {
                    // Any exception from parsing or rendering is caught and reported as a busy
                    // server, and the view swap below still runs.
                    e.printStackTrace();
                    AppUtils.showCustomAlert(LawsAndRegulationsScreen.this, R.string.error, R.string.error_server_busy);
                }
                progress.setVisibility(View.GONE);
                scroll.setVisibility(View.VISIBLE);
            } else {
                AppUtils.showCustomAlert(LawsAndRegulationsScreen.this, R.string.error, R.string.error_server_busy);
                progress.setVisibility(View.GONE);
                scroll.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            // Called on network or conversion errors, when no response was produced.
            AppUtils.showCustomAlert(LawsAndRegulationsScreen.this, R.string.error, R.string.error_server_busy);
            progress.setVisibility(View.GONE);
            scroll.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Handles tax agents, accountants and careers. This callback reads the body without testing
     * the HTTP status, and any exception while parsing falls into the catch below.
     */
    retrofit2.Callback<JsonObject> serverCallback2 = new retrofit2.Callback<JsonObject>() {

        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            try {
                if (AppUtils.checkResponse(response.body(), activity)) {
                    GeneralResponseModel2 generalResponseModel2 = new Gson().fromJson(response.body(), GeneralResponseModel2.class);
                    if (generalResponseModel2.getData() != null) {
                        String html = generalResponseModel2.getData().getValue();
                        if (getIntent().hasExtra(TAX_AGENT_SCREEN)) {
                            Shared.get().taxAgent = generalResponseModel2;
                            // This repeats the cached-path rewrite, so a fetched list looks the
                            // same as a cached one on the next visit.
                            html = AppUtils.removeTags(html).replaceAll("&nbsp;", "").replaceAll("<br.*?>", "");
                            String lineSep = "<br />";
                            html = html.replaceAll("<li.*?>", lineSep + "●\t   ");
                            html = html.replaceAll("</li>", lineSep + "").replaceAll("<ul.*?>", "");
                            html = html.replaceAll("</ul>", lineSep + "").replaceAll("<a", " <a");
                            tv.setText(Html.fromHtml(html));
                        } else if (getIntent().hasExtra(ACCOUNT_SCREEN)) {
                            Shared.get().accountants = generalResponseModel2;
                            html = AppUtils.removeTags(html).replaceAll("&nbsp;", "").replaceAll("<br.*?>", "");
                            String lineSep = "<br />";
                            html = html.replaceAll("<li.*?>", lineSep + "●\t   ");
                            html = html.replaceAll("</li>", lineSep + "").replaceAll("<ul.*?>", "");
                            html = html.replaceAll("</ul>", lineSep + "").replaceAll("<a", " <a");
                            tv.setText(Html.fromHtml(html));
                        } else if (getIntent().hasExtra(CAREERS)) {
                            Shared.get().careers = generalResponseModel2;
                            // Careers is split on newlines like its cached path, so the first
                            // non-empty line becomes the title.
                            StringTokenizer st = new StringTokenizer(html, "\n");
                            if (st.hasMoreTokens()) {
                                title.setText(Html.fromHtml(st.nextToken()).toString().replaceAll("\n", ""));
                                while (st.hasMoreTokens()) {
                                    String str = st.nextToken();
                                    Log.d("TG", str);
                                    tv.append(Html.fromHtml(str));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showCustomAlert(LawsAndRegulationsScreen.this, R.string.error, R.string.error_server_busy);
            }
            // This runs whether parsing succeeded, was rejected by checkResponse, or threw.
            progress.setVisibility(View.GONE);
            scroll.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            progress.setVisibility(View.GONE);
            scroll.setVisibility(View.VISIBLE);
            AppUtils.showCustomAlert(LawsAndRegulationsScreen.this, R.string.error, R.string.error_server_busy);
        }
    };
    /**
     * Handles both business readiness pages; the response model is stored only when ready
     * accompanies large or small, mirroring onCreate.
     */
    retrofit2.Callback<JsonObject> serverCallback3 = new retrofit2.Callback<JsonObject>() {

        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            if (response.isSuccessful()) {
                try {
                    if (AppUtils.checkResponse(response.body(), activity)) {
                        BusinessReadyResponse businessReadyResponse = new Gson().fromJson(response.body(), BusinessReadyResponse.class);
                        if (businessReadyResponse.getData() != null) {
                            if (getIntent().hasExtra("large") && getIntent().hasExtra("ready")) {
                                Shared.get().readyLarge = businessReadyResponse;
                            } else if (getIntent().hasExtra("small") && getIntent().hasExtra("ready")) {
                                Shared.get().readySmall = businessReadyResponse;
                            }
                            String html = businessReadyResponse.getData().getValue();
                            // Every line break is removed and every br tag dropped before any
                            // break is inserted. As a result, the only breaks in the output are
                            // the ones added after list items.
                            html = AppUtils.removeTags(html).replaceAll("\n", "").replaceAll("\r", "").replaceAll("\\n", "").replaceAll("\\r", "").replaceAll("&nbsp;", "").replaceAll("<br.*?>", "").replaceAll("<br />", "");
                            String lineSep = "<br />";
                            // Unlike the tax agent rewrite, no break goes before a bullet; each
                            // item ends with one instead. For example,
                            // "<ul><li>A</li><li>B</li></ul>" becomes "●\tA<br />●\tB<br /><br
                            // />".
                            html = html.replaceAll("<li.*?>", "●\t");
                            html = html.replaceAll("</li>", lineSep + "").replaceAll("<ul.*?>", "");
                            html = html.replaceAll("</ul>", lineSep + "");
                            // The whole flattened text is placed in the title. The cached business
                            // path instead splits the text on newlines into title and body.
                            title.setText(Html.fromHtml(html));
                            System.out.println(html);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showCustomAlert(LawsAndRegulationsScreen.this, R.string.error, R.string.error_server_busy);
                }
                progress.setVisibility(View.GONE);
                scroll.setVisibility(View.VISIBLE);
            } else {
                // A non-successful HTTP status is reported like a server error, and the scroll
                // view is shown with whatever it already holds.
                AppUtils.showCustomAlert(LawsAndRegulationsScreen.this, R.string.error, R.string.error_server_busy);
                progress.setVisibility(View.GONE);
                scroll.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            progress.setVisibility(View.GONE);
            scroll.setVisibility(View.VISIBLE);
            AppUtils.showCustomAlert(LawsAndRegulationsScreen.this, R.string.error, R.string.error_server_busy);
        }
    };

    @Override
    public void onClick(View v) {
        // Only the toolbar's left button is registered with this listener in the code shown, so
        // any click here closes the page.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Default handling finishes the activity, just as the toolbar back button does.
        super.onBackPressed();
    }
}
