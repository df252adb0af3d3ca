/*
 * Takes a user name and password, checks them on the device, then posts them to the server. An
 * accepted reply is parsed into Shared and the screen replaces itself with ReadinessScreen. The
 * toolbar's left button closes the screen, and its done button starts the checks. The progress
 * overlay stays up from the request until its reply or its failure.
 */
package com.fenrefen.vatandroid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrefen.vatandroid.APIs.Api;
import com.fenrefen.vatandroid.LocaleManager.LocaleHelper;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.model.LoginRequest;
import com.fenrefen.vatandroid.model.LoginResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * User name and password form; a login the server accepts is kept in Shared.get().login and opens
 * the readiness tracker.
 */
public class LoginScreen extends AnimationBaseActivity implements View.OnClickListener {

    Button doneButton;
    EditText et_username, et_password;
    /**
     * Overlay shown while the login request is in flight and hidden again in both callbacks.
     */
    RelativeLayout progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);
        initToolbar(getString(R.string.enter_account));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        doneButton = (Button) findViewById(R.id.toolbar_button_done);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        progress = (RelativeLayout) findViewById(R.id.progress);
    }

    @Override
    public void onClick(View v) {
        // The left toolbar button closes the screen. The done button runs the checks in order:
        // user name, password, then connection. Only the first check that fails shows its alert,
        // so login() runs only when all three pass.
        switch (v.getId()) {
            case R.id.toolbar_button_1:
                finish();
                break;
            case R.id.toolbar_button_done:
                if (et_username.getText().toString().isEmpty())
                    AppUtils.showCustomAlert(this, R.string.error, R.string.error_enter_username);
                else if (et_password.getText().toString().isEmpty())
                    AppUtils.showCustomAlert(this, R.string.error, R.string.error_enter_password);
                else if (!AppUtils.isInternetConnected(this))
                    AppUtils.showCustomAlert(this, R.string.error, R.string.error_check_internet);
                else
                    login();
                break;
        }
    }

    /**
     * Sends the typed values as they are, untrimmed. It is reached only through onClick, once both
     * fields are non-empty and a connection is present.
     */
    void login() {
        LoginRequest request = new LoginRequest();
        request.setUsername(et_username.getText().toString());
        request.setPassword(et_password.getText().toString());
        // The client is built here when this screen opens before Splash has built it.
        if (Api.client == null)
            Api.initRetrofit(LocaleHelper.getLanguage(this));
        progress.setVisibility(View.VISIBLE);
        // Retrofit delivers these callbacks on the main thread, so they may touch the views
        // directly.
        Api.client.login(request).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progress.setVisibility(View.GONE);
                // checkResponse decides whether the body is an accepted reply. On refusal nothing
                // more happens here and the form keeps its values.
                if (AppUtils.checkResponse(response.body(), LoginScreen.this)) {
                    Shared.get().login = new Gson().fromJson(response.body(), LoginResponse.class);
                    startActivity(new Intent(LoginScreen.this, ReadinessScreen.class));
                    // Finishing takes the login form off the back stack, so Back from
                    // ReadinessScreen does not return to it.
                    finish();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A call that got no reply at all shows the server-busy alert, and the typed
                // values stay for a retry.
                progress.setVisibility(View.GONE);
                AppUtils.showCustomAlert(LoginScreen.this, R.string.error, R.string.error_server_busy);
            }
        });
    }
}
