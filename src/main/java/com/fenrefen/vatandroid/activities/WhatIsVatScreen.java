/*
 * Shows an explanatory screen made from a list of content items, with a cover image that opens a
 * full-screen viewer. The content comes from the response cached in Shared when one exists.
 * Otherwise a network call fetches it, and the parsed result is shown and then cached for later
 * visits. The progress layout stays visible and the scroll view hidden until the content is set or
 * the request ends, and then the two swap. Errors and a missing connection are reported with an
 * alert.
 */
package com.fenrefen.vatandroid.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrefen.vatandroid.APIs.Api;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.adapter.GeneralAdapter;
import com.fenrefen.vatandroid.model.GeneralResponseV2;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WhatIsVatScreen extends AnimationBaseActivity implements View.OnClickListener {
    /**
     * Kept so the anonymous callback can pass this activity to AppUtils.checkResponse.
     */
    Activity activity;
    RecyclerView list;
    NestedScrollView scroll;
    RelativeLayout progress;
    ImageView coverImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_what_is_vat_screen);
        activity = this;
        initToolbar("").setVisibility(View.INVISIBLE);
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        progress = (RelativeLayout) findViewById(R.id.progress);
        scroll = (NestedScrollView) findViewById(R.id.mainScrollView);
        // Hidden until content arrives or the request ends, so only the progress layout shows
        // meanwhile.
        scroll.setVisibility(View.GONE);
        coverImage = (ImageView) findViewById(R.id.coverImage);

        try {
            // The cover is decoded at 500 by 300 pixels and center-cropped, and the placeholder
            // shows until Glide finishes loading.
            int width = 500;
            int height = 300;
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .override(width, height)
                    .placeholder(R.drawable.placeholder);
            Glide.with (this)
                    .load(R.drawable.cover_image)
                    .apply(options)
                    .into(coverImage);

            // Tapping the cover opens a one-image viewer at index 0 on the detailed drawable, over
            // a white background that is about 90% opaque (alpha e6 in the ARGB string).
            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GenericDraweeHierarchyBuilder hierarchyBuilder = GenericDraweeHierarchyBuilder.newInstance(getResources())
                            .setPlaceholderImage(R.drawable.cover_detailed);

                    new ImageViewer.Builder<Integer>(WhatIsVatScreen.this, new Integer[]{R.drawable.cover_detailed})
                            .setStartPosition(0)
                            .setCustomDraweeHierarchyBuilder(hierarchyBuilder)
                            .setBackgroundColor(Color.parseColor("#e6FFFFFF"))
                            .show();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        // On a cache hit the stored response is reused, no request is made, and the views swap at
        // once.
        if (Shared.get().whatisvat != null) {
            ArrayList<GeneralResponseV2.Data> html = Shared.get().whatisvat.getData();
            GeneralAdapter generalAdapter = new GeneralAdapter(this, html);
            list.setAdapter(generalAdapter);
            progress.setVisibility(View.GONE);
            scroll.setVisibility(View.VISIBLE);
        } else if (AppUtils.isInternetConnected(this)) {
            final Call<JsonObject> call = Api.client.whatIsVat();
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        // Only a body that passes checkResponse is parsed, shown and cached. Any
                        // exception while parsing or binding shows the server-busy alert instead.
                        if (AppUtils.checkResponse(response.body(), activity)) {
                            GeneralResponseV2 generalResponseV2 = new Gson().fromJson(response.body(), GeneralResponseV2.class);
                            ArrayList<GeneralResponseV2.Data> html = generalResponseV2.getData();
                            GeneralAdapter generalAdapter = new GeneralAdapter(WhatIsVatScreen.this, html);
                            list.setAdapter(generalAdapter);
                            // The response is cached only after the adapter is set, so a later
                            // visit takes the cache branch above.
                            Shared.get().whatisvat = generalResponseV2;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showCustomAlert(WhatIsVatScreen.this, R.string.error, R.string.error_server_busy);
                    }
                    // This runs after the try block whether the body passed, failed the check or
                    // threw.
                    progress.setVisibility(View.GONE);
                    scroll.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A transport failure swaps the views the same way, leaving an empty list
                    // behind the alert.
                    progress.setVisibility(View.GONE);
                    scroll.setVisibility(View.VISIBLE);
                    AppUtils.showCustomAlert(WhatIsVatScreen.this, R.string.error, R.string.error_server_busy);
                }
            });
        } else {
            // When offline, only the alert appears, and the progress layout stays in front of the
            // hidden scroll view.
            AppUtils.showCustomAlert(this, R.string.error, R.string.error_check_internet);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
