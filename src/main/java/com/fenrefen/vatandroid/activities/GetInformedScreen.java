/*
 * Loads a sectioned information page and shows it in a list, choosing from intent extras between a
 * general page and a large-business or small-business page. Each page is cached on the Shared
 * singleton. When a cached response exists it is shown at once; otherwise onCreate prepares a
 * Retrofit call and starts it only if the device is online. The two callbacks parse the JSON with
 * Gson, store the result in the matching cache field and attach the adapter, so later visits skip
 * the network. The progress overlay is hidden when cached data is shown or when a callback
 * finishes.
 */
package com.fenrefen.vatandroid.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrefen.vatandroid.APIs.Api;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.adapter.GetInformedAdapter;
import com.fenrefen.vatandroid.adapter.GetInformedBusinessAdapter;
import com.fenrefen.vatandroid.model.BusinessResponse;
import com.fenrefen.vatandroid.model.ContactUsResponse;
import com.fenrefen.vatandroid.model.FaqQuestions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class GetInformedScreen extends AnimationBaseActivity implements View.OnClickListener {

    /**
     * Kept so the anonymous callbacks can pass the activity to AppUtils.checkResponse.
     */
    Activity activity;
    List<FaqQuestions> lists;
    RelativeLayout progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_informed_screen);
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        progress = (RelativeLayout) findViewById(R.id.progress);
        activity = this;
        lists = new ArrayList<>();
        informListView = (RecyclerView) findViewById(R.id.informListView);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        informListView.setLayoutManager(llm);

        // At most one of these two calls gets set by the branches below. A null call means the
        // data came from the cache or no request applies.
        Call<JsonObject> contactCall = null;
        Call<JsonObject> businessCall = null;

        // "large" is checked before "small", so an intent carrying both extras is treated as
        // large.
        if (getIntent().hasExtra("large")) {
            initToolbar(getString(R.string.business_sub_menu_1));
            // With a size extra but no "informed" extra, no adapter is set and no request is made.
            if (getIntent().hasExtra("informed")) {
                if (Shared.get().largeInform != null) {
                    informListView.setAdapter(new GetInformedBusinessAdapter(Shared.get().largeInform.getData().getSections(), this, informListView,Shared.get().largeInform.getData().getValue()));
                    progress.setVisibility(View.GONE);
                } else businessCall = Api.client.getLargeBusinessInformed();
            }

        } else if (getIntent().hasExtra("small")) {
            initToolbar(getString(R.string.business_sub_menu_1));
            if (getIntent().hasExtra("informed")) {
                if (Shared.get().smallInform != null) {
                    informListView.setAdapter(new GetInformedBusinessAdapter(Shared.get().smallInform.getData().getSections(), this, informListView,Shared.get().smallInform.getData().getValue()));
                    progress.setVisibility(View.GONE);
                } else businessCall = Api.client.getSmallBusinessInformed();
            }

        } else {
            // Without a size extra, the general page is used. It is cached in contactUsResponse
            // and drawn with GetInformedAdapter instead of the business adapter.
            if (Shared.get().contactUsResponse != null) {
                informListView.setAdapter(new GetInformedAdapter(Shared.get().contactUsResponse.getData().getSections(), this, informListView,Shared.get().contactUsResponse.getData().getValue()));
                progress.setVisibility(View.GONE);
            } else contactCall = Api.client.getContact();
            initToolbar(getString(R.string.setting_option4));
        }


        // The connectivity check happens before enqueueing; when offline, only the alert is shown.
        if (contactCall != null) {
            if (AppUtils.isInternetConnected(this))
                contactCall.enqueue(contactCallback);
            else
                AppUtils.showCustomAlert(this, R.string.error, R.string.error_check_internet);
        }


        if (businessCall != null) {
            if (AppUtils.isInternetConnected(this))
                businessCall.enqueue(businessCallback);
            else
                AppUtils.showCustomAlert(this, R.string.error, R.string.error_check_internet);
        }


    }

    @Override
    public void onClick(View v) {
        // Every click sent to this activity closes the screen, without checking the view id.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Retrofit on Android delivers callbacks on the main thread, so this callback can touch views
     * directly.
     */
    retrofit2.Callback<JsonObject> contactCallback = new retrofit2.Callback<JsonObject>() {
        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            // The overlay is hidden first, so it disappears even if checkResponse rejects the body
            // or parsing throws.
            progress.setVisibility(View.GONE);
            try {
                // Both the HTTP status and AppUtils.checkResponse must pass before the body is
                // parsed and cached.
                if (response.isSuccessful() && AppUtils.checkResponse(response.body(), activity)) {
                    ContactUsResponse contactResponse = new Gson().fromJson(response.body(), ContactUsResponse.class);
                    Shared.get().contactUsResponse = contactResponse;
                    informListView.setAdapter(new GetInformedAdapter(contactResponse.getData().getSections(), GetInformedScreen.this, informListView,contactResponse.getData().getValue()));
                }
            } catch (Exception e) {
                // Parse errors or missing fields are only logged; no alert is shown and the list
                // keeps its current adapter.
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            // A failed request only hides the overlay; no error message is shown.
            progress.setVisibility(View.GONE);
        }
    };

    retrofit2.Callback<JsonObject> businessCallback = new retrofit2.Callback<JsonObject>() {
        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            progress.setVisibility(View.GONE);
            try {
                if (response.isSuccessful() && AppUtils.checkResponse(response.body(), activity)) {
                    BusinessResponse businessResponse = new Gson().fromJson(response.body(), BusinessResponse.class);

                    // The same extras that onCreate used decide which cache field receives the
                    // response, so a large-business page never overwrites the small-business
                    // cache.
                    if (getIntent().hasExtra("large")) {
                        if (getIntent().hasExtra("informed")) {
                            Shared.get().largeInform = businessResponse;
                        }
                    } else if (getIntent().hasExtra("small")) {
                        if (getIntent().hasExtra("informed")) {
                            Shared.get().smallInform = businessResponse;
                        }
                    }

                    // The adapter is set from the freshly parsed response even if neither cache
                    // branch above matched.
                    informListView.setAdapter(new GetInformedBusinessAdapter(businessResponse.getData().getSections(), GetInformedScreen.this, informListView,businessResponse.getData().getValue()));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            progress.setVisibility(View.GONE);
        }
    };


    /**
     * Declared last, but assigned in onCreate before either callback can run.
     */
    private RecyclerView informListView;
}
