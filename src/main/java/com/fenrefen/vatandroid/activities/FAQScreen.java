/*
 * Shows either the general or the technical FAQ, chosen by whether the intent carries the G_FAQ
 * key. Each branch first checks the matching response cached in the Shared singleton and binds it
 * at once. Otherwise, when the device is online, it fetches the response through the shared
 * Retrofit client. callListener parses the reply into FaqQuestions and binds its data, header and
 * footer through FaqAdapter. It also caches the result under the same choice, so later visits skip
 * the network.
 */
package com.fenrefen.vatandroid.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrefen.vatandroid.APIs.Api;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.adapter.FaqAdapter;
import com.fenrefen.vatandroid.model.FaqQuestions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FAQScreen extends AnimationBaseActivity implements View.OnClickListener {

    /**
     * These are intent extra keys. Only the presence of G_FAQ is tested, so any intent without it,
     * including one with T_FAQ, opens the technical list.
     */
    public static final String G_FAQ = "gfaq";
    public static final String T_FAQ = "tfaq";
    List<FaqQuestions> lists;
    RecyclerView faqListView;
    RelativeLayout progress;
    Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqscreen);
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        lists = new ArrayList<>();
        activity = this;
        faqListView = (RecyclerView) findViewById(R.id.faqListView);
        // Hidden until data is bound; the progress overlay covers the wait.
        faqListView.setVisibility(View.GONE);
        progress = (RelativeLayout) findViewById(R.id.progress);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        faqListView.setLayoutManager(llm);
        if (getIntent().hasExtra(G_FAQ)) {
            initToolbar(getString(R.string.faq_menu_1));

            // The general cache is reused whenever the object exists, whereas the technical branch
            // below also needs its data to be non-null before it skips the fetch.
            if (Shared.get().generalFaq != null) {
                faqListView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                faqListView.setAdapter(new FaqAdapter(Shared.get().generalFaq.getData(),
                        FAQScreen.this,
                        faqListView,
                        Shared.get().generalFaq.getHeader(),
                        Shared.get().generalFaq.getFooter()));
            } else if (AppUtils.isInternetConnected(this)) {
                // Api.client is used without a null check, so it must be initialised before this
                // screen opens.
                Call<JsonObject> call = Api.client.generalFaq();
                call.enqueue(callListener);
            } else {
                // When offline with nothing cached, only an alert is shown.
                AppUtils.showCustomAlert(this, R.string.error, R.string.error_check_internet);
            }
        } else {
            initToolbar(getString(R.string.faq_menu_2));
            if (Shared.get().technicalFaq != null && Shared.get().technicalFaq.getData() != null) {
                faqListView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                faqListView.setAdapter(new FaqAdapter(Shared.get().technicalFaq.getData(),
                        FAQScreen.this,
                        faqListView,
                        Shared.get().technicalFaq.getHeader(),
                        Shared.get().technicalFaq.getFooter()));
            } else if (AppUtils.isInternetConnected(this)) {
                Call<JsonObject> call = Api.client.technicalFaq();
                call.enqueue(callListener);
            } else {
                AppUtils.showCustomAlert(this, R.string.error, R.string.error_check_internet);
            }
        }
    }


    /**
     * Shared by both branches; the callback reads the intent again to decide which cache slot to
     * fill.
     */
    retrofit2.Callback<JsonObject> callListener = new retrofit2.Callback<JsonObject>() {
        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            // Only successful status codes are processed here and reveal the list.
            if (response.isSuccessful()) {
                try {
                    Log.d("TAG", response.toString());
                    if (AppUtils.checkResponse(response.body(), activity)) {
                        FaqQuestions faqQuestion = new Gson().fromJson(response.body(), FaqQuestions.class);
                        // The adapter is bound before caching, so an exception from parsing or
                        // binding leaves the cache untouched.
                        faqListView.setAdapter(new FaqAdapter(faqQuestion.getData(), FAQScreen.this, faqListView, faqQuestion.getHeader(), faqQuestion.getFooter()));
                        if (getIntent().hasExtra(G_FAQ)) {
                            Shared.get().generalFaq = faqQuestion;
                        } else {
                            Shared.get().technicalFaq = faqQuestion;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showCustomAlert(FAQScreen.this, R.string.error, R.string.error_server_busy);
                }
                // Runs after both success and a caught exception, so the list is shown even when
                // only the alert appeared.
                faqListView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }


        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            // On a transport failure the list is revealed with whatever adapter it has (none when
            // nothing was cached), and a busy alert is shown.
            faqListView.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            AppUtils.showCustomAlert(FAQScreen.this, R.string.error, R.string.error_server_busy);
        }

    };


    private void initFaq() {
        lists.add(new FaqQuestions());
        lists.add(new FaqQuestions());
        lists.add(new FaqQuestions());
        lists.add(new FaqQuestions());
        lists.add(new FaqQuestions());

        lists.add(new FaqQuestions());
        lists.add(new FaqQuestions());
        lists.add(new FaqQuestions());
        lists.add(new FaqQuestions());
        lists.add(new FaqQuestions());
    }


    @Override
    public void onClick(View v) {
        // Any click here closes the screen; the left toolbar button is the one wired to it in
        // onCreate.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
