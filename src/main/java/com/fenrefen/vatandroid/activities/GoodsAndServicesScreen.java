/*
 * Shows the goods and services list, taking the data from the Shared cache when present and
 * otherwise fetching it through Retrofit. The list stays hidden while loading. It becomes visible,
 * and the progress overlay is hidden, after a response, after a failure, or when parsing throws.
 * The callback stores the parsed response in Shared, so later openings of the screen skip the
 * network.
 */
package com.fenrefen.vatandroid.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrefen.vatandroid.APIs.Api;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.adapter.GoodsAdapter;
import com.fenrefen.vatandroid.model.GoodAndServicesResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class GoodsAndServicesScreen extends AnimationBaseActivity implements View.OnClickListener {

    RecyclerView list;
    RelativeLayout progress;
    Activity activity;
    TextView title;
    View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_services);
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        activity = this;
        progress = (RelativeLayout) findViewById(R.id.progress);
        list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));

        Call<JsonObject> call = null;
        // Hidden until data or an error arrives, so an empty list does not show under the progress
        // overlay.
        list.setVisibility(View.GONE);

        // initToolbar returns the title TextView, which is shrunk to 15sp when the app runs in
        // Arabic.
        TextView textView = initToolbar(getString(R.string.more_option1));

        if (Shared.get().isArabic){
            textView.setTextSize(15);
        }

        if (Shared.get().goodsAndServices != null) {
            ArrayList<GoodAndServicesResponse.Value> html = Shared.get().goodsAndServices.getData();
            list.setAdapter(new GoodsAdapter(this, html));
            progress.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        } else call = Api.client.getGoodsAndServices();
        // call is non-null only when the cache was empty.
        if (call != null) {
            // When offline, the alert is shown instead of enqueueing, and the list stays hidden.
            if (AppUtils.isInternetConnected(this))
                call.enqueue(serverCallback);
            else
                AppUtils.showCustomAlert(this, R.string.error, R.string.error_check_internet);
        }

    }


    retrofit2.Callback<JsonObject> serverCallback = new retrofit2.Callback<JsonObject>() {
        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            try {
                // An unsuccessful HTTP status or a failing checkResponse skips parsing without an
                // alert, yet the lines after the try still reveal the list.
                if (response.isSuccessful() && AppUtils.checkResponse(response.body(), activity)) {
                    GoodAndServicesResponse goodsAndService = new Gson().fromJson(response.body(), GoodAndServicesResponse.class);
                    Shared.get().goodsAndServices = goodsAndService;
                    list.setAdapter(new GoodsAdapter(GoodsAndServicesScreen.this, Shared.get().goodsAndServices.getData()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Only a thrown exception, such as a Gson parse error, raises the busy-server
                // alert in this method.
                AppUtils.showCustomAlert(GoodsAndServicesScreen.this, R.string.error, R.string.error_server_busy);
            }
            // Placed after the try, so every response path removes the overlay and shows the list.
            progress.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            progress.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            // A network failure gets the same busy-server alert as a parse error.
            AppUtils.showCustomAlert(GoodsAndServicesScreen.this, R.string.error, R.string.error_server_busy);
        }
    };

    @Override
    public void onClick(View v) {
        // Any click sent to this activity closes it, without checking the view id.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
