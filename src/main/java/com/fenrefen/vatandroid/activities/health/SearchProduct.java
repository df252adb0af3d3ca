/*
 * Lists medicine or vitamin products and filters them as the user types. The intent extra
 * MEDICINES or VITAMINS picks the product kind and the cache slot in Shared. getProducts either
 * reuses that cached response or fetches it with the shared callback, which stores it. Both paths
 * end in setAdapter, which builds the list adapter and only then wires the search box to it. A tap
 * on an item opens HealthMedicine with that product as JSON, and onDestroy cancels any request
 * still running.
 */
package com.fenrefen.vatandroid.activities.health;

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
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.activities.AnimationBaseActivity;
import com.fenrefen.vatandroid.adapter.ProductAdapter;
import com.fenrefen.vatandroid.listeners.RecycleViewItemClickListener;
import com.fenrefen.vatandroid.model.FetchProductsRequest;
import com.fenrefen.vatandroid.model.Medicine;
import com.fenrefen.vatandroid.model.PreFetchProductsResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/*
* Is a class used to maintain the search functionality of product
 */

public class SearchProduct extends AnimationBaseActivity implements View.OnClickListener,
        RecycleViewItemClickListener {

    /**
     * Built in initViews and styled again in setSearchView.
     */
    SearchView searchView;
    /**
     * Stays null when the fetched list is empty; the query listener checks for null before
     * filtering.
     */
    ProductAdapter productAdapter;

    RecyclerView list;
    RelativeLayout progress, layout_no_items;

    /**
     * Holds the latest product request; it is cancelled when the activity is destroyed, so no
     * response reaches a finished activity.
     */
    Call<JsonObject> call = null;

    /**
     * A copy of the cached medicines, handed to the adapter, so the cache is never filtered in
     * place.
     */
    List<Medicine> medicinesList;
    List<Medicine> vitaminsList;

    /**
     * The intent is expected to carry MEDICINES or VITAMINS as a key; only presence is checked,
     * never the value.
     */
    public static final String MEDICINES = "medicines";
    public static final String VITAMINS = "vitamins";
    public static final String DEVICES = "devices";

    /*region : onCreate
    requires : nothing
    result : none, to infalte the view and also will start the getProducts() function
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_product);
        // Views must exist before getProducts, because the callback and setAdapter use progress,
        // list and searchView.
        initViews();
        getProducts();
    }
    /*endregion*/

    /*region : initViews
    requires : nothing
    result : none, to initilize the views
     */
    private void initViews() {
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        // The title comes from the "category" string extra.
        initToolbar(getIntent().getStringExtra("category"));
        searchView = (SearchView) findViewById(R.id.searcView);
        searchView.setQueryHint(getString(R.string.search_medicine_name));
        layout_no_items = (RelativeLayout) findViewById(R.id.layout_no_items);

        // Reaches the text field inside the SearchView through its id so its text, hint and
        // background colours can be set.
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        searchEditText.setHintTextColor(getResources().getColor(R.color.theme_reply_text));
        searchEditText.setBackgroundColor(getResources().getColor(R.color.theme_green));
        searchView.setIconifiedByDefault(false);

        list = (RecyclerView) findViewById(R.id.list);
        progress = (RelativeLayout) findViewById(R.id.progress);
    }
    /*endregion*/

    /*region : getProducts
    requires : nothing
    result : none, to get the products returned in form of list
     */
    retrofit2.Callback<JsonObject> callback = new retrofit2.Callback<JsonObject>() {
        // Runs on the main thread. It hides the spinner and, on a valid body, caches the parsed
        // response under the kind that the intent names.
        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            progress.setVisibility(View.GONE);
            if (response.isSuccessful()) {
                // If checkResponse rejects the body, nothing else happens: the spinner is already
                // hidden and no list is built.
                if (AppUtils.checkResponse(response.body(), SearchProduct.this)) {
                    Gson gson = new Gson();

                    PreFetchProductsResponse productsResponse = gson.fromJson(response.body(), PreFetchProductsResponse.class);
                    // The cache is filled here, so later opens of this screen for the same kind
                    // skip the network in getProducts.
                    if (getIntent().hasExtra(MEDICINES)) {
                        Shared.get().productMedicines = productsResponse;
                    } else if (getIntent().hasExtra(VITAMINS)) {
                        Shared.get().productVitamins = productsResponse;
                    }

                    setAdapter();
                }
            } else {
                AppUtils.showCustomAlert(SearchProduct.this, R.string.error, R.string.error_server_busy);
            }

        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            // A cancel from onDestroy also lands here; returning early keeps the alert off a
            // finished activity.
            if (call.isCanceled())
                return;
            progress.setVisibility(View.GONE);
            AppUtils.showCustomAlert(SearchProduct.this, R.string.error, R.string.error_server_busy);
        }
    };

    /**
     * The kind picks the request argument: medicines send "1" and vitamins send "2". When the
     * intent carries neither extra, nothing is fetched or shown.
     */
    void getProducts() {
        if (getIntent().hasExtra(MEDICINES)) {
            if (Shared.get().productMedicines == null) {
                FetchProductsRequest request = new FetchProductsRequest("1");
                // Kept in the field so onDestroy can cancel it.
                call = Api.client.fetchProducts(request);
                progress.setVisibility(View.VISIBLE);
                call.enqueue(callback);
            } else {
                setAdapter();
            }
        } else if (getIntent().hasExtra(VITAMINS)) {
            if (Shared.get().productVitamins == null) {
                FetchProductsRequest request = new FetchProductsRequest("2");
                call = Api.client.fetchProducts(request);
                // Unlike the medicines branch, this branch does not show the progress view before
                // the request.
                call.enqueue(callback);
            } else {
                setAdapter();
            }
        }

    }
    /*endregion*/

    /*region : onClick
    requires : nothing
    result : none, to perform certain operations on click
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_button_1:
                finish();
                break;
            default:
                break;

        }
    }
    /*endregion*/

    /*region : setAdapter
    requires : nothing
    result : none, to fill the list with the fetched products
     */
    private void setAdapter() {
        // Also hides the spinner on the cached path, where no callback runs.
        progress.setVisibility(View.GONE);

        if (getIntent().hasExtra(MEDICINES)) {
            // An empty product list shows the no-items layout and leaves productAdapter unset, so
            // the RecyclerView gets a null adapter below.
            if (Shared.get().productMedicines.getData().getData().size() == 0) {
                layout_no_items.setVisibility(View.VISIBLE);
            } else {
                layout_no_items.setVisibility(View.GONE);
                medicinesList = new ArrayList<>();
                medicinesList.addAll(Shared.get().productMedicines.getData().getData());
                productAdapter = new ProductAdapter(medicinesList, this, list, this);
            }
        } else if (getIntent().hasExtra(VITAMINS)) {
            if (Shared.get().productVitamins.getData().getData().size() == 0) {
                layout_no_items.setVisibility(View.VISIBLE);
            } else {
                layout_no_items.setVisibility(View.GONE);
                vitaminsList = new ArrayList<>();
                vitaminsList.addAll(Shared.get().productVitamins.getData().getData());
                productAdapter = new ProductAdapter(vitaminsList, this, list, this);
            }

        }

        // The layout manager and adapter are set on every call, whichever branch ran.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(productAdapter);

        // The search listener is set only after the adapter exists, so typing can filter it.
        setSearchView();

    }
    /*endregion*/

    /*region : onItemClick
    requires : position of the product on which is clicked
    result : none, will move to the next activity
     */
    @Override
    public void onItemClick(int position) {
        // Both kinds go to the same screen under the key "medicine". With neither extra, the
        // intent goes without it.
        Intent intent = new Intent(this, HealthMedicine.class);
        if (getIntent().hasExtra(MEDICINES)) {
            // The position is one of the filtered list that the adapter shows.
            intent.putExtra("medicine", new Gson().toJson(productAdapter.getItem(position)));
        } else if (getIntent().hasExtra(VITAMINS)) {
            intent.putExtra("medicine", new Gson().toJson(productAdapter.getItem(position)));
        }

        startActivity(intent);
    }
    /*endregion*/

    /*region : setSearchView
    requires : nothing
    result : none, used to set the view of search bar
     */
    private void setSearchView() {
        // Styles the field again, this time with a white hint, which replaces the hint colour set
        // in initViews.
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        searchEditText.setHintTextColor(getResources().getColor(R.color.white));
        searchEditText.setBackgroundColor(getResources().getColor(R.color.theme_green));
        searchView.setIconifiedByDefault(false);

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to the SearchView's default handling;
                // filtering already happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String searchQuery) {
                if (searchQuery != null && productAdapter != null) {
                    // Trimmed, so a query such as "  aspirin " filters the same as "aspirin".
                    productAdapter.filter(searchQuery.trim());
                    if (getIntent().hasExtra(SearchProduct.MEDICINES)) {
                        // Checks the copy built in setAdapter, not the adapter's filtered result.
                        if (medicinesList.size() == 0) {
                            layout_no_items.setVisibility(View.VISIBLE);

                        } else {
                            layout_no_items.setVisibility(View.GONE);

                        }
                    }
                    if (getIntent().hasExtra(SearchProduct.VITAMINS)) {
                        if (vitaminsList.size() == 0) {
                            layout_no_items.setVisibility(View.VISIBLE);
                        } else {
                            layout_no_items.setVisibility(View.GONE);

                        }
                    }
                }
                // Returning true marks the change as handled by this listener.
                return true;

            }
        });
    }
    /*endregion*/

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy makes the callback's onFailure see isCanceled and skip
        // its alert.
        if (call != null)
            call.cancel();
        super.onDestroy();
    }

}
