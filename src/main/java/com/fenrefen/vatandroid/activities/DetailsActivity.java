/*
 * Looks up a record by an identifier delivered in the launching intent and shows the returned name
 * in a one-row list. onCreate binds the views through init, then getExtra decides which value and
 * type code to send. An explicit "type" extra is used as given. A "QR" action has the number cut
 * out of a scanned URL and is sent with type "2". Anything else has its Arabic-Indic digits
 * converted and is sent with type "3". callQrAPi posts the request through the shared Retrofit
 * client. Its callback either shows a mapped error dialog whose OK closes the screen, or fills the
 * list; network and parse failures show a busy toast and finish.
 */
package com.fenrefen.vatandroid.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrefen.vatandroid.APIs.Api;
import com.fenrefen.vatandroid.LocaleManager.LocaleHelper;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.adapter.DetailsAdapter;
import com.fenrefen.vatandroid.model.DetailModel;
import com.fenrefen.vatandroid.model.QRRequest;
import com.fenrefen.vatandroid.model.QRResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DetailsActivity extends AnimationBaseActivity implements View.OnClickListener {
    /**
     * Kept so the anonymous callback can pass this activity to AppUtils.checkResponse.
     */
    Activity activity;
    RecyclerView recyclerView;
    RelativeLayout progress;
    List<DetailModel> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        activity = this;
        init();
        getExtra();

    }

    /**
     * Takes the text between the first "=" and the next "&", so "scan?cr=123&x=1" yields "123". A
     * URL with no "=", or with no "&" after the value as in "scan?cr=123", yields an empty string.
     */
    public String getNumberFromUrl(String url) {
        String crNumber = "";
        String[] splitedString = url.split("=");
        if (splitedString.length > 1) {
            String[] crNumber1 = splitedString[1].split("&");
            if (crNumber1.length > 1) {
                crNumber = crNumber1[0];
            }
        }
        return crNumber;
    }

    public void getExtra() {
        // The overlay stays up until the callback in callQrAPi hides it; with no extras or no
        // "data", no request is sent.
        progress.setVisibility(View.VISIBLE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
                String data = bundle.getString("data");
                if (data!=null){
                    if (getIntent().hasExtra("type")){
                        // An explicit type takes precedence over the action, and the data is sent
                        // unchanged.
                        callQrAPi(data,getIntent().getStringExtra("type"));
                    }else {
                        // An intent with no action is no "QR" one.
                        if ("QR".equalsIgnoreCase(getIntent().getAction())){
                            String crNumber = getNumberFromUrl(data);
                            callQrAPi(crNumber,"2");
                        }else {
                            String value = convertToArabic(data);
                            callQrAPi(value, "3");
                        }
                    }
                }

        }
    }

    /**
     * Replaces each Arabic-Indic digit with its ASCII digit and leaves every other character
     * alone, so "١٢٣-A" becomes "123-A". Concatenating with "" turns a null argument into the text
     * "null".
     */
    public String convertToArabic(String value) {
        String newValue = (value + "")
                .replaceAll("١", "1")
                .replaceAll("٢", "2")
                .replaceAll("٣", "3")
                .replaceAll("٤", "4")
                .replaceAll("٥", "5")
                .replaceAll("٦", "6")
                .replaceAll("٧", "7")
                .replaceAll("٨", "8")
                .replaceAll("٩", "9")
                .replaceAll("٠", "0");
        return newValue;
    }

    public void callQrAPi( String result, String idType) {
        // The shared client is built on first use, with the language of the current locale.
        if (Api.client == null) {
            Api.initRetrofit(LocaleHelper.getLanguage(this));
        }
         Call<JsonObject> call = Api.client.getQRCode(new QRRequest(result, idType));
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progress.setVisibility(View.GONE);
                // The progress overlay is already hidden here; a body rejected by checkResponse
                // leaves the screen as it is.
                if (AppUtils.checkResponse(response.body(), activity)) {

                    try {
                        QRResponse qrresponse = new Gson().fromJson(response.body(), QRResponse.class);
                        // Descriptions are matched case-insensitively against known server texts,
                        // and any other text falls back to the generic no-data message. Every
                        // branch ends in a dialog whose OK finishes the activity.
                        if (qrresponse.getData().ERROR != null) {
                            QRResponse.Error e = qrresponse.getData().ERROR;
                            if (e.Description.equalsIgnoreCase("No Data found against given parameters")) {
                                showCustomAlertWithYes(DetailsActivity.this, R.string.error_data);
                            } else if (e.Description.equalsIgnoreCase("Invalid TIN")) {
                                showCustomAlertWithYes(DetailsActivity.this, R.string.error_tin);
                            } else if (e.Description.equalsIgnoreCase("No VAT Certificate found")) {
                                showCustomAlertWithYes(DetailsActivity.this, R.string.error_cert);
                            } else if (e.Description.equalsIgnoreCase("Invalid VAT number provided")) {
                                showCustomAlertWithYes(DetailsActivity.this, R.string.error_invalid_vat_number);
                            } else {
                                showCustomAlertWithYes(DetailsActivity.this, R.string.error_data);
                            }
                        } else if (qrresponse.getData().getTaxpayerRESP() != null) {
                            initAdapter(qrresponse);

                        }


                    } catch (Exception e) {
                        // Any exception from parsing, or from reading a missing data block, lands
                        // here and closes the screen after a toast.
                        progress.setVisibility(View.GONE);
                        Toast.makeText(DetailsActivity.this, getString(R.string.error_server_busy), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.getMessage();
                t.printStackTrace();
                // Connection errors and request failures also close the screen after a server-busy
                // toast.
                progress.setVisibility(View.GONE);
                Toast.makeText(DetailsActivity.this, getString(R.string.error_server_busy), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * Builds a fresh single-row list that pairs the name label with the returned taxpayer name,
     * replacing any earlier adapter.
     */
    private void initAdapter(QRResponse response) {
        list = new ArrayList<>();
        list.add(new DetailModel(getString(R.string.name), response.getData().getTaxpayerRESP().getName()));

        DetailsAdapter detailsAdapter = new DetailsAdapter(getApplicationContext(), list);
        recyclerView.setAdapter(detailsAdapter);
    }

    private void init() {
        recyclerView = (RecyclerView) findViewById(R.id.detailList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        initToolbar(getString(R.string.details));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        progress = (RelativeLayout) findViewById(R.id.progress);
        // Shown at once, so loading is visible before getExtra starts the call.
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The left toolbar button, registered in init with this listener, closes the screen.
        switch (view.getId()) {
            case R.id.toolbar_button_1:
                finish();
                break;
        }
    }

    /**
     * Shows an error dialog with the given message resource; confirming it finishes the activity,
     * so every error path through here leaves the screen.
     */
    public void showCustomAlertWithYes(Context context, int mesage) {
        new SweetAlertDialog(context)
                .setTitleText(context.getString(R.string.error))
                .setContentText(context.getString(mesage))
                .setConfirmText(context.getString(R.string.dialog_ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        finish();
                    }
                })
                .show();
    }
}
