/*
 * Fetches the cities for a region code given in the starting intent and shows them in a searchable
 * RecyclerView. It returns the tapped city as a JSON string extra under "city". getCities stores
 * the parsed response in Shared.get().citiesResponse, and only then does setAdapter build the
 * CitiesAdapter and connect the search box, so filtering does nothing until data arrives. Tapping
 * an item puts the saved response back into Shared, sets RESULT_OK with the item and finishes;
 * RegisterScreen.onActivityResult reads that result.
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

public class SelectCityScreen extends AnimationBaseActivity implements View.OnClickListener, RecycleViewItemClickListener {
    Activity activity;
    CitiesResponse tempList;
    RecyclerView list;
    List<City> cityList;
    CitiesAdapter citiesAdapter;
    /**
     * Value of the "Text" extra, handed to CitiesAdapter as its last argument; it is null when the
     * intent has no such extra.
     */
    public String prevoius;
    RelativeLayout progress;
    SearchView searchView;
    /**
     * Region id sent with the cities request. It is 0 when the intent has no "ID" extra, which is
     * the case when RegisterScreen launches this screen.
     */
    int region_code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city_screen);
        // initViews must run before getCities, because getCities shows the progress view that
        // initViews looks up.
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            prevoius = intent.getStringExtra("Text");
        }
        if (intent != null) {
            region_code = intent.getIntExtra("ID", 0);
        }
        // Empty placeholder until setAdapter replaces it with the response data.
        cityList = new ArrayList<>();
        getCities();
        activity = this;
    }

    private void setAdapter() {
        // tempList keeps the response the adapter was built from; onItemClick writes it back into
        // Shared.get().citiesResponse before returning.
        tempList = Shared.get().citiesResponse;
        // The adapter receives this same list, and onItemClick looks up the tapped position in it.
        cityList = Shared.get().citiesResponse.getData();
        citiesAdapter = new CitiesAdapter(cityList, this, list, this, prevoius);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(citiesAdapter);

        setSearchView();
    }

    private void initViews() {

        initToolbar(getString(R.string.cities));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);

        list = (RecyclerView) findViewById(R.id.list);

        searchView = (SearchView) findViewById(R.id.searcView);

        progress = (RelativeLayout) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

    }

    void getCities() {
        progress.setVisibility(View.VISIBLE);
        Call<JsonObject> call = Api.getTestClient(LocaleHelper.getLanguage(this), Api.URL_test).getCities(region_code);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progress.setVisibility(View.GONE);
                // If the body is rejected, the progress view is hidden but no adapter is created,
                // so the list stays empty and search changes nothing.
                if (AppUtils.checkResponse(response.body(), SelectCityScreen.this)) {
                    CitiesResponse categories = new
                            Gson().fromJson(response.body(), CitiesResponse.class);
                    Shared.get().citiesResponse = categories;
                    setAdapter();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progress.setVisibility(View.GONE);
                AppUtils.showCustomAlert(SelectCityScreen.this, R.string.error, R.string.error_server_busy);
            }
        });
    }

    private void setSearchView() {

        // The SearchView's inner text field is found through the appcompat id so its text, hint
        // and background colours can be set.
        EditText searchEditText = (EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        searchEditText.setHintTextColor(getResources().getColor(R.color.white));
        searchEditText.setBackgroundColor(getResources().getColor(R.color.theme_green));

        // Keeps the search field open instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String searchQuery) {

                // Each change passes the trimmed query to the adapter, so " ab " filters with
                // "ab". The null check on the adapter guards against changes before the data has
                // loaded.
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
        // The tapped position indexes cityList, and that City is serialised with Gson for the
        // caller to parse back.
        intent.putExtra("city", new Gson().toJson(cityList.get(position)));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
