/*
 * Shows one of five e-service guides in a list, picking the section from whichever marker extra
 * the launching intent carries. onCreate sets the toolbar title for that section. If the shared
 * singleton already holds that section's response, it is bound straight away; otherwise the
 * matching Retrofit call is prepared and enqueued when the device is online. serverCallback parses
 * the reply and stores it back in the same Shared slot, so later visits skip the network, then
 * binds it through LawAdapter.
 */
package com.fenrefen.vatandroid.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.fenrefen.vatandroid.adapter.LawAdapter;
import com.fenrefen.vatandroid.model.GeneralResponseV2;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class EServiceDetailScreenV2 extends AnimationBaseActivity implements View.OnClickListener {

    /**
     * Kept for the callback's AppUtils.checkResponse call.
     */
    Activity activity;
    RecyclerView list;
    RelativeLayout progress;
    ScrollView scroll;
    TextView title;
    TextView tv;
    View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laws_and_regulations_screen_v2);
        activity = this;

        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);

        progress = (RelativeLayout) findViewById(R.id.progress);
        list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Hidden until data is bound, so only the progress overlay shows while loading.
        list.setVisibility(View.GONE);

        // Stays null when the section is cached or when no known extra is present, and then
        // nothing is sent.
        Call<JsonObject> call = null;
        // Extras are tested in the order reg, returns, pay, derug, greg, and only the first match
        // is used. The callback repeats the same order, so the response is cached under the same
        // section.
        if (getIntent().hasExtra("reg")) {
            TextView textView = initToolbar(getString(R.string.e_2));
            if (Shared.get().isArabic) {
                // Arabic titles are shrunk to size 15 in this toolbar.
                textView.setTextSize(15);
            }
            if (Shared.get().registration != null) {

                ArrayList<GeneralResponseV2.Data> html = Shared.get().registration.getData();
                list.setAdapter(new LawAdapter(this, html));
                progress.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
            } else {
                // Api.client is used without a null check here and in the branches below, so it
                // must already be initialised when this screen opens.
                call = Api.client.getVatERegistration();
            }
        } else if (getIntent().hasExtra("returns")) {
            TextView textView = initToolbar(getString(R.string.e_3));
            if (Shared.get().isArabic) {
                textView.setTextSize(15);
            }

            if (Shared.get().returns != null) {

                ArrayList<GeneralResponseV2.Data> html = Shared.get().returns.getData();
                list.setAdapter(new LawAdapter(this, html));
                progress.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
            } else {
                call = Api.client.getVatEReturns();
            }
        } else if (getIntent().hasExtra("pay")) {
            TextView textView = initToolbar(getString(R.string.e_4));
            if (Shared.get().isArabic) {
                textView.setTextSize(15);
            }
            if (Shared.get().payment != null) {

                ArrayList<GeneralResponseV2.Data> html = Shared.get().payment.getData();
                list.setAdapter(new LawAdapter(this, html));
                progress.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
            } else {
                call = Api.client.getVatEPayments();
            }
        } else if (getIntent().hasExtra("derug")) {
            TextView textView = initToolbar(getString(R.string.e_5));
            if (Shared.get().isArabic) {
                textView.setTextSize(15);
            }
            if (Shared.get().deregistration != null) {
                ArrayList<GeneralResponseV2.Data> html = Shared.get().deregistration.getData();
                list.setAdapter(new LawAdapter(this, html));
                progress.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
            } else {
                call = Api.client.getVatEDeRegistration();
            }

        } else if (getIntent().hasExtra("greg")) {
            TextView textView = initToolbar(getString(R.string.e_6));
            if (Shared.get().isArabic) {
                textView.setTextSize(15);
            }
            if (Shared.get().groupregistration != null) {

                ArrayList<GeneralResponseV2.Data> html = Shared.get().groupregistration.getData();
                list.setAdapter(new LawAdapter(this, html));
                progress.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
            } else {
                call = Api.client.getVatEGroupRegistration();
            }
        }

        if (call != null) {
            // When offline, an alert is shown instead of sending the request.
            if (AppUtils.isInternetConnected(this)) {
                call.enqueue(serverCallback);
            } else {
                AppUtils.showCustomAlert(this, R.string.error, R.string.error_check_internet);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any click delivered here closes the screen; the left toolbar button is the one wired to
        // it in onCreate.
        finish();
    }

    /**
     * A field initialiser, so it exists before onCreate runs and can be enqueued there even though
     * it is declared later.
     */
    retrofit2.Callback<JsonObject> serverCallback = new retrofit2.Callback<JsonObject>() {
        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            try {
                if (response.isSuccessful()) {
                    // If checkResponse rejects the body, nothing is bound, but the list is still
                    // revealed below.
                    if (AppUtils.checkResponse(response.body(), activity)) {
                        GeneralResponseV2 Gresponse = new Gson().fromJson(response.body(), GeneralResponseV2.class);
                        // Caching before binding means a later open of the same section reuses
                        // this response.
                        if (getIntent().hasExtra("reg")) {
                            Shared.get().registration = Gresponse;
                        } else if (getIntent().hasExtra("returns")) {
                            Shared.get().returns = Gresponse;
                        } else if (getIntent().hasExtra("pay")) {
                            Shared.get().payment = Gresponse;
                        } else if (getIntent().hasExtra("derug")) {
                            Shared.get().deregistration = Gresponse;
                        } else if (getIntent().hasExtra("greg")) {
                            Shared.get().groupregistration = Gresponse;
                        }
                        ArrayList<GeneralResponseV2.Data> html = Gresponse.getData();
                        list.setAdapter(new LawAdapter(EServiceDetailScreenV2.this, html));
                    }
                }
            } catch (Exception e) {
                // A malformed body ends up here with a server-busy alert.
                e.printStackTrace();
                AppUtils.showCustomAlert(EServiceDetailScreenV2.this, R.string.error, R.string.error_server_busy);
            }
            // Runs after both successful and unsuccessful status codes and after caught
            // exceptions, so the overlay is always dropped once a reply arrives.
            progress.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            // On a transport failure the list is revealed without an adapter, so it stays empty,
            // and a busy alert is shown.
            progress.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            AppUtils.showCustomAlert(EServiceDetailScreenV2.this, R.string.error, R.string.error_server_busy);
        }
    };


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
