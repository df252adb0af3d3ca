/*
 * Loads the list of regions and shows it in a searchable RecyclerView. It returns the tapped
 * region as a JSON string extra under "region". It reuses the city-selection layout,
 * CitiesResponse and CitiesAdapter, so each region is carried as a City. getRegions fills
 * Shared.get().citiesResponse, the same field SelectCityScreen uses, and setAdapter then builds
 * the list and connects the search box. The value in that field is whatever the most recent of
 * these two screens loaded.
 */
package com.fenrefen.vatandroid.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrefen.vatandroid.APIs.Api;
import com.fenrefen.vatandroid.LocaleManager.LocaleHelper;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.adapter.CitiesAdapter;
import com.fenrefen.vatandroid.listeners.RecycleViewItemClickListener;
import com.fenrefen.vatandroid.model.CitiesResponse;
import com.fenrefen.vatandroid.model.City;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectRegionScreen extends AnimationBaseActivity implements View.OnClickListener, RecycleViewItemClickListener {
    Activity activity;
    CitiesResponse tempList;
    RecyclerView list;
    List<City> cityList;
    CitiesAdapter citiesAdapter;
    /**
     * Value of the "Text" extra, passed to CitiesAdapter; it is null if the launching intent did
     * not set it.
     */
    public String prevoius;
    RelativeLayout progress;
    SearchView searchView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city_screen);
        // Views are found first because getCities immediately makes the progress view visible.
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            prevoius = intent.getStringExtra("Text");
        }
        // Placeholder list; setAdapter replaces it once the regions arrive.
        cityList = new ArrayList<>();
        getCities();
        activity = this;
    }

    private void setAdapter() {
        // The response the adapter uses is kept in tempList so onItemClick can restore it into
        // Shared.
        tempList = Shared.get().citiesResponse;
        // The list given to the adapter is the one onItemClick indexes by position.
        cityList = Shared.get().citiesResponse.getData();
        citiesAdapter = new CitiesAdapter(cityList, this, list, this, prevoius);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(citiesAdapter);

        setSearchView();
    }

    private void initViews() {

        initToolbar(getString(R.string.regions));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);

        list = (RecyclerView) findViewById(R.id.list);

        searchView = (SearchView) findViewById(R.id.searcView);

        progress = (RelativeLayout) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

    }

    void getCities() {
        progress.setVisibility(View.VISIBLE);
        // Unlike the city request, no region code is sent; the whole region list is requested.
        Call<JsonObject> call = Api.getTestClient(LocaleHelper.getLanguage(this), Api.URL_test).getRegions();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progress.setVisibility(View.GONE);
                // A body that checkResponse rejects leaves the adapter null, so the list is blank
                // and the search listener has nothing to filter.
                if (AppUtils.checkResponse(response.body(), SelectRegionScreen.this)) {
                    CitiesResponse categories = new
                            Gson().fromJson(response.body(), CitiesResponse.class);
                    Shared.get().citiesResponse = categories;
                    setAdapter();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progress.setVisibility(View.GONE);
                AppUtils.showCustomAlert(SelectRegionScreen.this, R.string.error, R.string.error_server_busy);
            }
        });
    }

    private void setSearchView() {


        // Restyles the SearchView's inner EditText, found through the appcompat search_src_text
        // id.
        EditText searchEditText = (EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        searchEditText.setHintTextColor(getResources().getColor(R.color.white));
        searchEditText.setBackgroundColor(getResources().getColor(R.color.theme_green));

        // Shows the search field expanded from the start.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // false lets the SearchView handle a submitted query itself.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String searchQuery) {

                // Filters on every text change with the trimmed query. The adapter null check
                // covers typing before the regions have loaded. Returning true marks the change as
                // handled.
                if (searchQuery != null && citiesAdapter != null) {
                    citiesAdapter.filter(searchQuery.trim());
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_button_1:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);
        Shared.get().citiesResponse = tempList;
        Intent intent = new Intent();
        // The region goes back under the "region" key, not "city", so the caller must read that
        // key.
        intent.putExtra("region", new Gson().toJson(cityList.get(position)));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
