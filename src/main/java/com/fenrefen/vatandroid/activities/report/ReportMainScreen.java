/*
 * Runs the report form from entry to sending. Region and city come from picker screens, the
 * location from a map screen, and photos from the camera or the gallery, all arriving through
 * onActivityResult. The send button validates the fields, then sendReport shows a blocking
 * progress dialog and uploadImage uploads the photos one at a time, each upload started from the
 * previous reply. After the last photo, addReport fills the shared draft and posts it with the
 * saved token. A successful post clears the shared draft, category, cached reports and photos, and
 * the closing dialog leads to MyReport. Shared.get().reportRequest must already hold a draft,
 * since this screen calls its setters without creating one.
 */
package com.fenrefen.vatandroid.activities.report;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrefen.vatandroid.APIs.Api;
import com.fenrefen.vatandroid.LocaleManager.LocaleHelper;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.activities.BottomBarActivity;
import com.fenrefen.vatandroid.activities.SelectCityScreen;
import com.fenrefen.vatandroid.activities.SelectRegionScreen;
import com.fenrefen.vatandroid.adapter.AttachmentsAdapter;
import com.fenrefen.vatandroid.model.City;
import com.fenrefen.vatandroid.model.ReportRequest;
import com.fenrefen.vatandroid.model.ReportResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The report form. It fills the draft in Shared.get().reportRequest, keeps the picked photos in
 * Shared.get().listFiles, uploads each photo and then sends the draft.
 */
public class ReportMainScreen extends BottomBarActivity implements View.OnClickListener {

    EditText et_company_name, et_vat_number, et_tin, et_district, et_street, et_description;
    RelativeLayout layout_region, layout_city, layout_location;
    TextView tv_region, tv_city, tv_location;
    Button doneButton;
    RecyclerView listAttachments;
    AttachmentsAdapter attachmentsAdapter;
    /**
     * The region chosen in SelectRegionScreen, whose id selects the cities offered. It stays null
     * until the first pick, and while it is null the city picker is blocked.
     */
    City region;
    /**
     * "1" when the chosen category needs a VAT number (category id 5), as ReportCategoryScreen
     * passes it.
     */
    String requiredID;
    /**
     * Progress dialog shared by the upload chain and the report call. Each path that ends the
     * chain, whether by refusal, by failure or by the final reply, dismisses it.
     */
    SweetAlertDialog pDialog;
    /**
     * The file names report-image returned, comma-separated, in the order of listFiles.
     */
    StringBuilder attachments;
    /**
     * Distinct codes let onActivityResult tell which screen a result came from.
     */
    private static int REQUEST_CODE_GET_REGION = 102, REQUEST_CODE_GET_CITY = 103, REQUEST_CODE_GET_LOCATION = 104,
            REQUEST_CODE_CAMERA = 105, REQUEST_CODE_GALLERY = 106;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_report_main, REPORT_MAIN);
        // This is null when the starter passes no extra. The VAT check compares with "1".equals,
        // so null means the VAT number is not required.
        requiredID = getIntent().getStringExtra("requiredID");
        // The photos outlive this screen in Shared, so a draft reopened later still shows them.
        if (Shared.get().listFiles == null)
            Shared.get().listFiles = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        initToolbar(getString(R.string.report_main_title));
        doneButton = findViewById(R.id.toolbar_button_done);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setText(getString(R.string.report_main_send));
        doneButton.setOnClickListener(this);

        et_company_name = findViewById(R.id.et_company_name);
        et_vat_number = findViewById(R.id.et_vat_number);
        et_tin = findViewById(R.id.et_tin);
        et_district = findViewById(R.id.et_district);
        et_street = findViewById(R.id.et_street);
        et_description = findViewById(R.id.et_description);
        layout_region = findViewById(R.id.layout_region);
        layout_city = findViewById(R.id.layout_city);
        layout_location = findViewById(R.id.layout_location);
        tv_region = findViewById(R.id.tv_region);
        tv_city = findViewById(R.id.tv_city);
        tv_location = findViewById(R.id.tv_location);
        listAttachments = findViewById(R.id.listAttachments);

        layout_region.setOnClickListener(this);
        layout_city.setOnClickListener(this);
        layout_location.setOnClickListener(this);

        // The adapter holds the shared list itself, and every change below is followed by setList
        // so the strip redraws.
        attachmentsAdapter = new AttachmentsAdapter(this, Shared.get().listFiles, this);
        listAttachments.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        listAttachments.setAdapter(attachmentsAdapter);
    }

    @Override
    public void onClick(View v) {
        // The bar's buttons and the toolbar back button are handled by BottomBarActivity.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_region:
                startActivityForResult(new Intent(this, SelectRegionScreen.class), REQUEST_CODE_GET_REGION);
                break;
            case R.id.layout_city:
                // The city list is per region, so a region has to be chosen first.
                if (region == null)
                    AppUtils.showCustomAlert(this, R.string.error, R.string.error_select_region);
                else
                    startActivityForResult(new Intent(this, SelectCityScreen.class).putExtra("ID", region.getId()), REQUEST_CODE_GET_CITY);
                break;
            case R.id.layout_location:
                // The map screen returns location_lat and location_lng, which onActivityResult
                // reads.
                startActivityForResult(new Intent(this, InsertMapsActivity.class), REQUEST_CODE_GET_LOCATION);
                break;
            case R.id.toolbar_button_done:
                // Checks run in screen order and stop at the first failure, as in RegisterScreen.
                if (et_company_name.getText().toString().trim().isEmpty()) {
                    AppUtils.showCustomAlert(this, R.string.error, R.string.error_enter_company_name);
                } else if ("1".equals(requiredID) && et_vat_number.getText().toString().trim().isEmpty()) {
                    AppUtils.showCustomAlert(this, R.string.error, R.string.error_enter_vat_number);
                } else if (tv_region.getText().toString().isEmpty()) {
                    AppUtils.showCustomAlert(this, R.string.error, R.string.error_select_region);
                } else if (tv_city.getText().toString().isEmpty()) {
                    AppUtils.showCustomAlert(this, R.string.error, R.string.error_select_city);
                } else if (et_description.getText().toString().trim().isEmpty()) {
                    AppUtils.showCustomAlert(this, R.string.error, R.string.error_enter_description);
                } else {
                    sendReport();
                }
                break;
        }
    }

    /**
     * The adapter passes the list size for its add cell and a photo's index for its delete mark.
     */
    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);
        // Example with two photos: position 2 is the add cell and opens the picker, while 0 or 1
        // removes that photo and redraws the strip.
        if (position == Shared.get().listFiles.size()) {
            pickPhoto();
        } else {
            Shared.get().listFiles.remove(position);
            attachmentsAdapter.setList(Shared.get().listFiles);
        }
    }

    private void pickPhoto() {
        // The confirm button opens the camera and the cancel button opens the gallery.
        new SweetAlertDialog(this)
                .setTitleText(getString(R.string.report_main_add_photo))
                .setConfirmText(getString(R.string.report_main_camera))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // The camera writes the picture straight into this file.
                        File photo = new File(getFilesDir(), "report_" + System.currentTimeMillis() + ".jpg");
                        // The path is kept in Shared rather than in a field because the result
                        // comes back to onActivityResult after the camera screen, and Shared
                        // outlives this activity instance.
                        Shared.get().mCurrentPhotoPath = photo.getAbsolutePath();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                        startActivityForResult(intent, REQUEST_CODE_CAMERA);
                    }
                })
                .setCancelText(getString(R.string.report_main_gallery))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // GET_CONTENT with an image type lets the user pick from any image
                        // provider. The returned content Uri is copied in onActivityResult.
                        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE_GALLERY);
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped here, so a cancelled camera shot adds nothing to
        // the list.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == REQUEST_CODE_GET_REGION && data != null) {
            // The picker returns the region as JSON under "region". It is parsed into a City so
            // both its id and its name are kept.
            region = new Gson().fromJson(data.getExtras().getString("region"), City.class);
            tv_region.setText(region.getName());
            // A city chosen before belongs to the old region.
            tv_city.setText("");
        } else if (requestCode == REQUEST_CODE_GET_CITY && data != null) {
            // Only the city's name is kept, because the name is what the report sends.
            tv_city.setText(new Gson().fromJson(data.getExtras().getString("city"), City.class).getName());
        } else if (requestCode == REQUEST_CODE_GET_LOCATION && data != null) {
            // A missing extra reads as 0.
            double lat = data.getDoubleExtra("location_lat", 0);
            double lng = data.getDoubleExtra("location_lng", 0);
            // The draft keeps the point so InsertMapsActivity shows it again; location is what is
            // sent, as "lat,lng".
            Shared.get().reportRequest.setLatLng(new LatLng(lat, lng));
            // Example: lat 1.5 and lng 2.25 give "1.5,2.25".
            Shared.get().reportRequest.setLocation(lat + "," + lng);
            tv_location.setText(lat + "," + lng);
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            Shared.get().listFiles.add(new File(Shared.get().mCurrentPhotoPath));
            attachmentsAdapter.setList(Shared.get().listFiles);
        } else if (requestCode == REQUEST_CODE_GALLERY && data != null) {
            // The picked content is copied into a file of our own, which the adapter and the
            // upload both read.
            File photo = new File(getFilesDir(), "report_" + System.currentTimeMillis() + ".jpg");
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(photo);
                // Copies in chunks of 8192 bytes until read reports the end of the stream with -1.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0)
                    out.write(buffer, 0, read);
                in.close();
                out.close();
                // The photo is added only after the whole copy has succeeded. On an IOException
                // the list stays as it was and the trace is printed.
                Shared.get().listFiles.add(photo);
                attachmentsAdapter.setList(Shared.get().listFiles);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must only be reached from onClick after validation. Uploads the photos one by one, then
     * sends the report.
     */
    void sendReport() {
        // The connection is checked before the dialog opens, so a missing connection leaves the
        // form as it is, with no dialog to close.
        if (!AppUtils.isInternetConnected(this)) {
            AppUtils.showCustomAlert(this, R.string.error, R.string.error_check_internet);
            return;
        }
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(getString(R.string.wait));
        // The dialog cannot be cancelled, so the user cannot leave or touch the form while the
        // upload chain runs.
        pDialog.setCancelable(false);
        pDialog.show();
        // A fresh builder for each send, so names from an earlier failed attempt are not sent
        // again.
        attachments = new StringBuilder();
        uploadImage(0);
    }

    /**
     * Uploads the photo at index and moves on to the next one; after the last one it sends the
     * report. Any refusal stops the chain and closes the progress dialog.
     */
    void uploadImage(final int index) {
        // Reaching the list size ends the chain. With two photos the calls go 0, 1, 2, and call 2
        // sends the report. With no photos, index 0 sends it at once with empty attachments.
        if (index == Shared.get().listFiles.size()) {
            addReport();
            return;
        }
        File file = Shared.get().listFiles.get(index);
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        // Uploads go through a client built for Api.URL_test and the current language, not through
        // Api.client.
        Call<JsonObject> call = Api.getCustomClient(LocaleHelper.getLanguage(this), Api.URL_test).uploadReportImage(image);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (AppUtils.checkResponse(response.body(), ReportMainScreen.this)) {
                    // data is {"name": the stored file name}
                    if (attachments.length() > 0)
                        attachments.append(",");
                    attachments.append(response.body().getAsJsonObject("data").get("name").getAsString());
                    // The next upload starts only from this reply, so uploads run one at a time.
                    // For example, stored names x then y build "x,y".
                    uploadImage(index + 1);
                } else {
                    // A refused upload stops the chain, so the report is not sent.
                    pDialog.dismissWithAnimation();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                pDialog.dismissWithAnimation();
                AppUtils.showCustomAlert(ReportMainScreen.this, R.string.error, R.string.error_server_busy);
            }
        });
    }

    void addReport() {
        // The shared draft is filled in place, so values set earlier, such as the location, are
        // kept and sent with it.
        ReportRequest request = Shared.get().reportRequest;
        request.setCompany_name(et_company_name.getText().toString());
        request.setVat_number(et_vat_number.getText().toString());
        request.setTIN(et_tin.getText().toString());
        // The region is sent by its shown name, not by its id.
        request.setRegionNameAr(tv_region.getText().toString());
        request.setCity(tv_city.getText().toString());
        request.setDistrict(et_district.getText().toString());
        request.setStreet(et_street.getText().toString());
        request.setMessage(et_description.getText().toString());
        // This is empty when there are no photos.
        request.setAttachments(attachments.toString());

        // The saved token is passed with a "bearer " prefix alongside the filled draft.
        Call<JsonObject> call = Api.getCustomClient(LocaleHelper.getLanguage(this), Api.URL_test).addReport("bearer " + sharedPref.getToken(), request);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The dialog closes before the reply is judged, so it is gone whatever
                // checkResponse decides.
                pDialog.dismissWithAnimation();
                if (AppUtils.checkResponse(response.body(), ReportMainScreen.this)) {
                    ReportResponse reportResponse = new Gson().fromJson(response.body(), ReportResponse.class);
                    // MyReport reads this to send Back to the home screen, and reloads its lists
                    // because the cached reports are dropped.
                    Shared.isReportSubmit = true;
                    Shared.get().reportRequest = null;
                    Shared.get().selectedCategory = null;
                    Shared.get().getReports = null;
                    // clear() empties the list in place, so the adapter, which holds the same
                    // list, sees it empty too.
                    Shared.get().listFiles.clear();
                    // The ticket id comes from the report data in the reply.
                    showReportSent(reportResponse.getReportData().getTicket_id());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                pDialog.dismissWithAnimation();
                AppUtils.showCustomAlert(ReportMainScreen.this, R.string.error, R.string.error_server_busy);
            }
        });
    }

    /**
     * OK opens MyReport, where the new report is listed as open. The dialog cannot be cancelled,
     * because the form's draft is already gone.
     */
    private void showReportSent(String ticket) {
        SweetAlertDialog dialog = new SweetAlertDialog(this)
                .setTitleText(getString(R.string.report_main_sent))
                .setContentText(getString(R.string.report_main_ticket, ticket))
                .setConfirmText(getString(R.string.title_ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        startActivity(new Intent(ReportMainScreen.this, MyReport.class));
                        // Finishing takes the spent form off the back stack.
                        finish();
                    }
                });
        dialog.setCancelable(false);
        dialog.show();
    }
}
