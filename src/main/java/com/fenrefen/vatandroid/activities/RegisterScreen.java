/*
 * Collects a full name, a city and an email address, checks them in order, and posts them to the
 * server as a registration request. Tapping the city row opens SelectCityScreen for a result.
 * onActivityResult turns the returned JSON extra into a City and shows its name, and register
 * later reads that name back from the text view. register fills Shared.get().registerRequest and
 * sends it with the stored bearer token. On an accepted response it keeps the returned user in
 * Shared, saves the user's mobile number under the "login" preference, compares app versions, then
 * opens MyReport and closes this screen.
 */
package com.fenrefen.vatandroid.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrefen.vatandroid.APIs.Api;
import com.fenrefen.vatandroid.LocaleManager.LocaleHelper;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Shared.SharedPref;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.activities.report.MyReport;
import com.fenrefen.vatandroid.model.City;
import com.fenrefen.vatandroid.model.RegisterResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterScreen extends AnimationBaseActivity implements View.OnClickListener {
    ImageView iv_tick;
    RelativeLayout layout_city;
    TextView tv_city;
    EditText et_fullName, et_email_address;
    Button bt_createAccount;
    /**
     * Request code that links startActivityForResult in onClick to the check in onActivityResult;
     * both places must use the same value or the chosen city is ignored.
     */
    private static int REQUEST_CODE_GET_CITY = 100;
    City city;
    Activity activity;
    SharedPref sharedPref;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_screen);
        sharedPref = new SharedPref(this);
        activity = this;

        initViews();
    }

    private void initViews() {
        initToolbar(getString(R.string.new_account));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);

        layout_city = (RelativeLayout) findViewById(R.id.layout_city);
        tv_city = (TextView) findViewById(R.id.tv_city);

        et_fullName = (EditText) findViewById(R.id.et_fullname);
        et_email_address = (EditText) findViewById(R.id.et_email_address);

        bt_createAccount = (Button) findViewById(R.id.bt_createAccount);

        iv_tick = (ImageView) findViewById(R.id.iv_tick);


        layout_city.setOnClickListener(this);
        bt_createAccount.setOnClickListener(this);

        // When Shared reports Arabic, the tick image is replaced with the left-arrow drawable.
        if (Shared.get().isArabic) {

            iv_tick.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_left));
        }
    }

    void register() {
        // The progress dialog cannot be cancelled, so every path below must dismiss it:
        // onResponse, onFailure and the offline branch each call dismissWithAnimation.
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(getString(R.string.wait));
        pDialog.setCancelable(false);
        pDialog.show();

        // The request object belongs to the Shared singleton, so these values remain there after
        // this screen closes. The city sent is the displayed name, not the City object.
        Shared.get().registerRequest.setFull_name(et_fullName.getText().toString());
        Shared.get().registerRequest.setCity(tv_city.getText().toString());
        Shared.get().registerRequest.setEmail(et_email_address.getText().toString());


        // The call is built before the connectivity check but is enqueued only when online. The
        // saved token is sent prefixed with "bearer ".
        Call<JsonObject> call = Api.getCustomClient(LocaleHelper.getLanguage(this), Api.URL_test).registerUser("bearer " + sharedPref.getToken(), Shared.get().registerRequest);
        if (AppUtils.isInternetConnected(this)) {
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    pDialog.dismissWithAnimation();
                    // checkResponse decides whether the body counts as success. When it returns
                    // false nothing more happens here, and the dialog has already been dismissed.
                    if (AppUtils.checkResponse(response.body(), RegisterScreen.this)) {
                        RegisterResponse user = new Gson().fromJson(response.body(), RegisterResponse.class);
                        Shared.get().registerResponse = user;
                        Shared.get().user = Shared.get().registerResponse.getData();
                        // SettingScreen.removeUser reads and removes this same "login" file and
                        // key. A stored mobile number here is what lets logout clear the session.
                        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putString("login", Shared.get().user.getMobile());
                        ed.commit();
                        try {
                            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            String version = pInfo.versionName;
                            // The installed versionName is passed first and the server's
                            // android_version second. Only a result of -1 clears
                            // Shared.versionFlag; any other result leaves it unchanged.
                            int result = AppUtils.versionCompare(version, user.getData().getAndroid_version());
                            if (result == -1) {
                                Shared.versionFlag = false;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // A missing package only logs the trace, and navigation to MyReport
                            // still happens.
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(RegisterScreen.this, MyReport.class);
                        startActivity(intent);
                        // Finishing removes registration from the back stack, so pressing back
                        // from MyReport does not return to this form.
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    pDialog.dismissWithAnimation();
                    AppUtils.showCustomAlert(RegisterScreen.this, R.string.error, R.string.error_server_busy);
                }
            });
        } else {
            // Offline: the request is never sent, so only the dialog dismissal and the alert run.
            pDialog.dismissWithAnimation();
            AppUtils.showCustomAlert(this, R.string.error, R.string.error_check_internet);
        }
    }

    @Override
    public void onClick(View v) {
        // R.id.toolbar_button_1 is the left toolbar button that initViews registers with this
        // listener.
        switch (v.getId()) {
            case R.id.layout_city:
                Intent intent = new Intent(this, SelectCityScreen.class);
                startActivityForResult(intent, REQUEST_CODE_GET_CITY);
                break;
            case R.id.bt_createAccount:
                hideKeyboard();
                // The checks stop at the first failure, so only one alert appears. For example, an
                // empty name with an empty email shows only the name error. The email format is
                // checked only once the email is non-empty.
                if (et_fullName.getText().toString().isEmpty()) {
                    AppUtils.showCustomAlert(this, R.string.error, R.string.error_enter_full_name);
                } else if (tv_city.getText().toString().isEmpty()) {
                    AppUtils.showCustomAlert(this, R.string.error, R.string.error_select_city);
                } else if (et_email_address.getText().toString().isEmpty()) {
                    AppUtils.showCustomAlert(this, R.string.error, R.string.error_enter_email_address);
                } else if (!AppUtils.isEmailValid(et_email_address.getText().toString())) {
                    AppUtils.showCustomAlert(this, R.string.error, R.string.error_enter_valid_email_address);
                } else {
                    register();
                }
                break;
            case R.id.toolbar_button_1:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_GET_CITY && resultCode == Activity.RESULT_OK) {
            if (data != null) {

                // The "city" extra is the Gson JSON of a City written by
                // SelectCityScreen.onItemClick. The parsed City is also kept in
                // Shared.get().selectedCity.
                city = new Gson().fromJson(data.getExtras().getString("city"), City.class);
                tv_city.setText(city.getName());
                Shared.get().selectedCity = city;
            }
        }
    }

    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both fields' window tokens are used so the keyboard hides whichever field had focus,
        // before any validation alert appears.
        imm.hideSoftInputFromWindow(et_email_address.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(et_fullName.getWindowToken(), 0);
    }

}
