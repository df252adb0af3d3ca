/*
 * Lets the user pick a report category before moving on to the report form. The list comes from
 * shared state when it is already loaded. Otherwise it comes from a network request whose parsed
 * result is cached there and then shown. Tapping a row stores the category in shared state; the
 * toolbar's next button copies its title and id into the shared report request and opens
 * ReportMainScreen. The back button clears both the request and the selection, and onResume sends
 * the user to HomeScreen when no login token is stored.
 */
package com.fenrefen.vatandroid.activities.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrefen.vatandroid.APIs.Api;
import com.fenrefen.vatandroid.LocaleManager.LocaleHelper;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.activities.BottomBarActivity;
import com.fenrefen.vatandroid.activities.HomeScreen;
import com.fenrefen.vatandroid.adapter.CategoryAdapter;
import com.fenrefen.vatandroid.listeners.RecycleViewItemClickListener;
import com.fenrefen.vatandroid.model.CategoriesResponse;
import com.fenrefen.vatandroid.model.Category;
import com.fenrefen.vatandroid.model.ReportRequest;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Receives both taps on list rows and toolbar clicks, passing each to the parent class first.
 */
public class ReportCategoryScreen extends BottomBarActivity implements RecycleViewItemClickListener {

    Button doneButton;
    RecyclerView list;
    CategoryAdapter categoryAdapter;
    RelativeLayout progress;
    Category category;
    public static int REQUEST_CODE_GET_CITY = 101;
    Activity activity;
    /**
     * Recomputed on every next-button press just before it is sent.
     */
    String requiredID="0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_category_screen);
        initViews();
        // The category list is fetched only when shared state holds none; later visits reuse the
        // cached response and build the adapter directly.
        if (Shared.get().categoriesResponse == null)
            getCategories();
        else
            setAdapter();

        // The response callback passes this field to AppUtils.checkResponse, so it must be set
        // before a response is handled.
        activity = this;
    }

    private void initViews() {
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        initToolbar(getString(R.string.report_details_title));
        doneButton = findViewById(R.id.toolbar_button_done);
        list = findViewById(R.id.list);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setText(getString(R.string.next));
        doneButton.setOnClickListener(this);
        progress = findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.toolbar_button_1:
                // Leaving through the back button discards the in-progress request and the
                // selection, so a later visit starts with neither.
                Shared.get().reportRequest=null;
                Shared.get().selectedCategory=null;
                finish();
                break;
            case R.id.toolbar_button_done:
                // With no row tapped yet, an error alert is shown instead of moving on.
                if (Shared.get().selectedCategory != null){
                    // A category whose related value is 1 is not reported here: its own message is
                    // shown and the flow stops. A null related value counts as not related.
                    if (Shared.get().selectedCategory.getRelated() != null && Shared.get().selectedCategory.getRelated()==1){
                        AppUtils.showCustomAlertWithoutTitle(this, Shared.get().selectedCategory.getMessage());
                    }
                    else{
                        // A new request is created only when none exists. Otherwise only the
                        // category title and id are overwritten, so fields already set on the
                        // shared request survive a change of category.
                        if (Shared.get().reportRequest == null){
                            Shared.get().reportRequest=new ReportRequest();
                            Shared.get().reportRequest.setCategory(Shared.get().selectedCategory.getTitle());
                            Shared.get().reportRequest.setCategory_id(Shared.get().selectedCategory.getId());
                        }
                        else{
                            Shared.get().reportRequest.setCategory(Shared.get().selectedCategory.getTitle());
                            Shared.get().reportRequest.setCategory_id(Shared.get().selectedCategory.getId());
                        }
                        // requiredID is "1" only when the selected category has id 5, and "0"
                        // otherwise. ReportMainScreen receives it as a string extra.
                        requiredID = Shared.get().selectedCategory.getId() == 5 ? "1" : "0";
                        startActivity(new Intent(this, ReportMainScreen.class).putExtra("requiredID", requiredID));
                    }

                }
                else
                    AppUtils.showCustomAlert(this, getString(R.string.error), getString(R.string.error_select_category));
                break;
        }


    }

    private void goToMyReportsScreen() {
        startActivity(new Intent(this,MyReport.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen category arrives as JSON under the "category" extra.
        if (requestCode == REQUEST_CODE_GET_CITY && resultCode == RESULT_OK && data != null) {
            // Stored as the shared selection, the same place onItemClick writes, so the next
            // button treats it like a tapped row.
            category = new Gson().fromJson(data.getExtras().getString("category"), Category.class);
            Shared.get().selectedCategory=category;

        }
    }

    void getCategories() {
        progress.setVisibility(View.VISIBLE);
        // The call is built before the connectivity check. With no connection it is never
        // enqueued, and the progress view is hidden again.
        Call<JsonObject> call = Api.getCustomClient(LocaleHelper.getLanguage(this), Api.URL_test).getCategories();
        if (!AppUtils.isInternetConnected(this)) {
            progress.setVisibility(View.GONE);
            AppUtils.showCustomAlert(this, R.string.error, R.string.error_check_internet);
        } else {
            call.enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Only an HTTP success that also passes checkResponse is cached and displayed;
                    // otherwise the list stays empty and no alert is raised here.
                    if (response.isSuccessful() && AppUtils.checkResponse(response.body(),activity)) {
                        CategoriesResponse categories = new Gson().fromJson(response.body(), CategoriesResponse.class);
                        Shared.get().categoriesResponse = categories;
                        setAdapter();
                    }
                    // Runs in both branches, so the spinner hides whether or not the data was
                    // accepted.
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progress.setVisibility(View.GONE);
                    AppUtils.showCustomAlert(ReportCategoryScreen.this, R.string.error, R.string.error_server_busy);
                }
            });
        }

    }

    private void setAdapter() {
        // The adapter and onItemClick index the same data list, so a tapped position maps straight
        // to its category.
        categoryAdapter = new CategoryAdapter(Shared.get().categoriesResponse.getData(), this, list, this);
        list.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        list.setAdapter(categoryAdapter);

    }
    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);
        // Overwrites any earlier selection, so the last tapped row is the one the next button
        // uses.
        category=Shared.get().categoriesResponse.getData().get(position);
        Shared.get().selectedCategory=category;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A missing token under the "login" key of the "login" preferences is treated as signed
        // out. HomeScreen starts as a fresh task that clears the back stack, and this screen
        // finishes. Because the check runs in onResume, it also applies on return to this screen.
        SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("login", null);
        if (token == null) {
            Intent intent = new Intent(this, HomeScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
}
