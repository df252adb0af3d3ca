/*
 * Lets the user pick a healthcare product category from a dropdown list, then either go on to a
 * product search or scan a barcode. Categories come from the response cached in Shared, or on
 * first use from a network call that fills the cache and then builds the list. A tap on a list
 * item reaches onItemClick, which stores the chosen category, shows its title and closes the
 * dropdown. The Next button then reads that choice. Scanning needs a connection and the camera
 * permission, and the scanned text comes back as an alert.
 */
package com.fenrefen.vatandroid.activities.health;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrefen.vatandroid.APIs.Api;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.activities.AnimationBaseActivity;
import com.fenrefen.vatandroid.adapter.HealthCareCategoryAdapter;
import com.fenrefen.vatandroid.model.HealthCareCategory;
import com.fenrefen.vatandroid.model.HealthCareCategoryResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HealthCare extends AnimationBaseActivity implements View.OnClickListener {
    Button doneButton;
    RecyclerView recyclerView;
    /**
     * Set only in onItemClick; doOnNextClick reads it once the category text is filled.
     */
    HealthCareCategory healthCareCategory;
    FrameLayout layout_dropdown;
    LinearLayout layout_productType;
    ImageView iv_arrow,iv_barcode_scanner;
    TextView category_type;
    /**
     * Request code for the scanner activity, matched in onActivityResult.
     */
    public static int BARCODE_SCANNER_ACTIVITY_RESULT_CODE = 1;
    /**
     * Request code for the camera permission prompt, matched in onRequestPermissionsResult.
     */
    public static final int CODE_CAMERA_BARCODE = 123;
    EditText et_barcode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_care);
        initViews();

        // On a cache hit the list is built at once; otherwise it is built only after the request
        // succeeds.
        if (Shared.get().healthCareCategoryResponse == null)
            getHealthCareCategories();
        else
            setAdapter();
    }


    private void getHealthCareCategories() {
        // The call is created before the connectivity check, but it is enqueued only when a
        // connection exists.
        Call<JsonObject> call = Api.client.getHealhCareCategories();

        if (!AppUtils.isInternetConnected(HealthCare.this))
            AppUtils.showCustomAlert(HealthCare.this, R.string.error, R.string.error_check_internet);
        else {
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A non-2xx response, or one that fails checkResponse, builds no list, and
                    // this callback shows nothing itself in that case.
                    if (response.isSuccessful() && AppUtils.checkResponse(response.body(), HealthCare.this)) {

                        HealthCareCategoryResponse healthCareCategoryResponse = new Gson().fromJson(response.body(), HealthCareCategoryResponse.class);
                        // The response is cached before setAdapter runs, because setAdapter reads
                        // the list back from Shared rather than from this local.
                        Shared.get().healthCareCategoryResponse = healthCareCategoryResponse;
                        setAdapter();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    AppUtils.showCustomAlert(HealthCare.this, R.string.error, R.string.error_server_busy);
                }
            });
        }
    }


    private void initViews() {

        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        initToolbar(getString(R.string.healthcare));
        doneButton = (Button) findViewById(R.id.toolbar_button_done);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setText(getString(R.string.next));
        doneButton.setOnClickListener(this);
        layout_dropdown = (FrameLayout) findViewById(R.id.layout_dropdown);
        layout_productType = (LinearLayout) findViewById(R.id.layout_productType);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        category_type = (TextView) findViewById(R.id.category_type);
        category_type.setHint(getString(R.string.select_product_type));
        layout_productType.setOnClickListener(this);
        et_barcode = (EditText) findViewById(R.id.et_barcode);
        iv_barcode_scanner = (ImageView) findViewById(R.id.iv_barcode_scanner);
        iv_barcode_scanner.setOnClickListener(this);
    }

    void setAdapter() {
        // Passing this as the listener sends row taps to onItemClick. The data is read from
        // Shared, so this must run only after the cache is filled.
        HealthCareCategoryAdapter healthCareCategoryAdapter = new HealthCareCategoryAdapter(Shared.get().healthCareCategoryResponse.getData(), this, recyclerView, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(healthCareCategoryAdapter);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_productType:
                // INVISIBLE means the dropdown is closed; any other visibility counts as open and
                // gets closed.
                if (layout_dropdown.getVisibility() == View.INVISIBLE) {
                    openDropDown();
                } else {
                    closeDropDown();
                }
                break;
            case R.id.iv_barcode_scanner:
                openBarcodeScanner();
                break;
            case R.id.toolbar_button_1:
                this.finish();
                break;
            case R.id.toolbar_button_done:
                doOnNextClick();
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Scans the returned permissions for the camera and acts only for the barcode request
        // code, checking the live permission again before it launches the scanner.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equalsIgnoreCase(Manifest.permission.CAMERA)) {
                // On grant, the scanner is started for its result, as when already granted.
                if (requestCode == CODE_CAMERA_BARCODE) {
                    // A denial, or a first requested permission other than the camera, shows the
                    // permission error instead.
                    if (AppUtils.cameraPermissionCheck(this) && permissions[0].equalsIgnoreCase(Manifest.permission.CAMERA)) {
                        startActivityForResult(new Intent(this, BarcodeScanner.class), BARCODE_SCANNER_ACTIVITY_RESULT_CODE);
                    } else
                        AppUtils.showCustomAlert(this, R.string.error, R.string.permission_error);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored, whatever its request or result code.
        if (data != null) {
            if (requestCode == BARCODE_SCANNER_ACTIVITY_RESULT_CODE) {
                    if (resultCode == RESULT_OK)
                    {

                        // The scanner's "result" extra is shown as plain alert text, and nothing
                        // else is done with it.
                        AppUtils.showCustomAlertWithoutTitle(this,data.getStringExtra("result"));
                    }
            }
        }
    }

    private void openBarcodeScanner() {

        // Connectivity is checked first, so the camera permission is never requested while
        // offline.
        if (AppUtils.isInternetConnected(this)) {
            if (AppUtils.cameraPermissionCheck(this)) {
                startActivityForResult(new Intent(this,BarcodeScanner.class),BARCODE_SCANNER_ACTIVITY_RESULT_CODE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CODE_CAMERA_BARCODE);

        } else
            AppUtils.showCustomAlert(this, R.string.error, R.string.error_check_internet);
    }

    private void doOnNextClick() {

        // An empty title means no category has been picked yet.
        if (category_type.getText().toString().isEmpty()) {

            AppUtils.showCustomAlert(this, getString(R.string.error), getString(R.string.error_select_healthcare_category));
        } else {
            Intent intent = new Intent(this, SearchProduct.class);
            // Ids 1 and 2 open SearchProduct with a boolean flag naming the kind plus the category
            // title; for example, id 2 sends "vitamins" as true. Id 3 shows a coming-soon alert,
            // and any other id does nothing.
            if(healthCareCategory.getId() == 1) {
                intent.putExtra("medicines", true);
                intent.putExtra("category", healthCareCategory.getTitle());
                startActivity(intent);
            }else if(healthCareCategory.getId() == 2) {
                intent.putExtra("vitamins", true);
                intent.putExtra("category", healthCareCategory.getTitle());
                startActivity(intent);
            }else if(healthCareCategory.getId() == 3) AppUtils.showComingSoonAlert(this);
        }
    }

    void openDropDown() {
        layout_dropdown.setVisibility(View.VISIBLE);
        iv_arrow.setImageResource(R.drawable.main_menu_expand_on_icon);
    }

    void closeDropDown() {
        layout_dropdown.setVisibility(View.INVISIBLE);
        iv_arrow.setImageResource(R.drawable.main_menu_expand_off_icon);
    }



    /**
     * The adapter calls this with the tapped row. The index maps straight into the cached list,
     * since the adapter was built from that same list.
     */
    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);
        healthCareCategory = Shared.get().healthCareCategoryResponse.getData().get(position);
        category_type.setText(healthCareCategory.getTitle());
        closeDropDown();
    }
}
