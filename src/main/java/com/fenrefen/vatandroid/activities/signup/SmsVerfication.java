/*
 * Verifies a phone number with a four-digit SMS code, then routes the user to reports or to
 * registration. onCreate starts a 30-second resend countdown and asks the server to send an SMS;
 * the response supplies codeKey. When the fourth digit box is filled, VerifySms posts the digits
 * and codeKey. A valid reply stores the token and calls getUser_2, which looks up the user by
 * mobile number and opens MyReport if the lookup passes, or RegisterScreen otherwise. The mobile
 * number comes from Shared.get().registerRequest, which must be set before this activity starts.
 */
package com.fenrefen.vatandroid.activities.signup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.fenrefen.vatandroid.activities.AnimationBaseActivity;
import com.fenrefen.vatandroid.activities.HomeScreen;
import com.fenrefen.vatandroid.activities.RegisterScreen;
import com.fenrefen.vatandroid.activities.report.MyReport;
import com.fenrefen.vatandroid.model.SendSmsRequest;
import com.fenrefen.vatandroid.model.UserRequest;
import com.fenrefen.vatandroid.model.UserResponse;
import com.fenrefen.vatandroid.model.VerifySmsRequest;
import com.fenrefen.vatandroid.model.VerifySmsResponse;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmsVerfication extends AnimationBaseActivity implements View.OnClickListener {


    /**
     * tv_countdown shows the remaining wait; tv_resend asks for a new SMS once the wait is over.
     */
    TextView tv_countdown, tv_resend;
    EditText et_code_1, et_code_2, et_code_3, et_code_4;
    /**
     * True only after the countdown finishes; it gates resending and the pressed colour of
     * tv_resend.
     */
    boolean timer = false;
    CountDownTimer countDownTimer;
    /**
     * Random code made by sendSmsCode and written to the log; the request and verification use the
     * typed digits and codeKey instead.
     */
    String code = "";
    /**
     * Key returned by the send-SMS call; it stays empty until that response arrives, and
     * verification is skipped while it is empty.
     */
    String codeKey = "";
    LinearLayout layout_editText;
    SharedPref sharedPref;
    /**
     * This activity kept as a context for AppUtils.checkResponse inside the network callback.
     */
    Activity activity;
    RelativeLayout progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_verfication);
        sharedPref = new SharedPref(this);
        activity = SmsVerfication.this;
        initViews();
        // The countdown starts before the SMS request, so the resend wait begins even if the
        // request fails or no internet is available.
        startCountDown();
        sendSmsCode();

    }


    private void initViews() {
        initToolbar(getString(R.string.activation_code));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        tv_countdown = (TextView) findViewById(R.id.didnt_get_the_code);
        tv_resend = (TextView) findViewById(R.id.tv_resend);
        et_code_1 = (EditText) findViewById(R.id.et_code_1);
        et_code_2 = (EditText) findViewById(R.id.et_code_2);
        et_code_3 = (EditText) findViewById(R.id.et_code_3);
        et_code_4 = (EditText) findViewById(R.id.et_code_4);
        progress = (RelativeLayout)findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        tv_resend.setOnClickListener(this);
        layout_editText = (LinearLayout) findViewById(R.id.layout_editText);
        setupEditTexts();
        setupResendButton();
    }

    private void setupResendButton() {

        // Gives press feedback only: green on press while resending is allowed, yellow on release
        // or cancel. Returning false lets the event go on, so onClick still receives the tap.
        tv_resend.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (timer)
                            tv_resend.setTextColor(getResources().getColor(R.color.theme_green));
                        break;

                    case MotionEvent.ACTION_UP:
                        tv_resend.setTextColor(getResources().getColor(R.color.theme_yellow));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        tv_resend.setTextColor(getResources().getColor(R.color.theme_yellow));
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Chains the four single-digit boxes. In onTextChanged the last argument is the number of
     * characters inserted, so a count of 1 (one typed digit) moves focus to the next box. Clearing
     * with setText("") inserts zero characters and does not move focus.
     */
    private void setupEditTexts() {

        et_code_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (i2 == 1) {
                    et_code_1.clearFocus();
                    et_code_2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_code_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (i2 == 1) {
                    et_code_2.clearFocus();
                    et_code_3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_code_3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (i2 == 1) {
                    et_code_3.clearFocus();
                    et_code_4.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_code_4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // The fourth digit completes the code: the boxes are joined in order, e.g.
                // "1","2","3","4" gives "1234", and sent with codeKey. If the key has not arrived
                // yet, nothing is sent until the text in this box changes again.
                if (i2 == 1) {
                    hideKeyboard();
                    String code2 = et_code_1.getText().toString() + et_code_2.getText().toString() + et_code_3.getText().toString() + et_code_4.getText().toString();
                    Log.d("SMS", code);
                    if (!codeKey.equals(""))
                        VerifySms(code2, codeKey);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Shows a non-cancelable alert whose OK button clears all four boxes, so the user can enter
     * the code again. It is used when the verify call fails or returns an unsuccessful HTTP
     * status.
     */
    public void showCustomAlertOnOKClick(Context context, int title, int message) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
        pDialog.setContentText(context.getString(message));
        pDialog.setTitleText(context.getString(title));
        pDialog.setCancelable(false);

        pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView txt = (TextView) pDialog.findViewById(R.id.content_text);
                // Runs only once the dialog is shown, because the content view does not exist
                // before that; it sets 1.5x line spacing.
                txt.setLineSpacing(0.0f, 1.5f);
            }
        });

        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                clearCode();
                sDialog.dismissWithAnimation();
            }
        });
        pDialog.setConfirmText(context.getString(R.string.title_ok));
        pDialog.show();
    }

    /**
     * Emptying the boxes triggers no focus jumps (zero characters inserted), so focus is then set
     * back to the first box.
     */
    private void clearCode() {
        et_code_1.setText("");
        et_code_2.setText("");
        et_code_3.setText("");
        et_code_4.setText("");
        et_code_1.requestFocus();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_button_1:
                finish();
                break;

            case R.id.tv_resend:
                // Ignored while the countdown is running. A new SMS is requested and the countdown
                // restarts, which sets timer back to false.
                if (timer) {
                    sendSmsCode();
                    startCountDown();
                    timer = false;
                }
                break;
        }

    }

    /**
     * Looks up the verified user by mobile number, sending the stored token as a "bearer" header.
     * handleElse is set to true for the duration of the call and reset to false in every callback
     * branch. On success it goes to MyReport; on a failed check or a network failure it goes to
     * RegisterScreen.
     */
    void getUser_2() {
        if (!AppUtils.isInternetConnected(this))
            AppUtils.showCustomAlert(this, R.string.error, R.string.error_check_internet);
        else {
            progress.setVisibility(View.VISIBLE);
            UserRequest userRequest = new UserRequest();
            userRequest.setMobile(Shared.get().registerRequest.getMobile());
            Call<JsonObject> call = Api.getCustomClient(LocaleHelper.getLanguage(this), Api.URL_test).getUserByMob("bearer " + sharedPref.getToken(), userRequest);
            Shared.get().handleElse = true;
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (AppUtils.checkResponse(response.body(), activity)) {
                        Shared.get().handleElse = false;
                        Log.i("responce", response.body().toString());
                        UserResponse user = new Gson().fromJson(response.body(), UserResponse.class);
                        try {
                            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            String version = pInfo.versionName;
                            // Compares the installed versionName with the android_version sent for
                            // the user; a result of -1 clears Shared.versionFlag. A missing
                            // package name leaves the flag unchanged.
                            int result = AppUtils.versionCompare(version, user.getData().getAndroid_version());

                            if (result == -1)
                                Shared.versionFlag = false;


                        } catch (PackageManager.NameNotFoundException e) {

                        }


                        Shared.get().userResponse = user;
                        Shared.get().user = Shared.get().userResponse.getData();
                        // Saves the verified mobile number under key "login" in the private
                        // "login" preferences; apply() writes it in the background.
                        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putString("login", Shared.get().user.getMobile());
                        ed.apply();
                        goToMyReports();
                    } else {

                        Shared.get().handleElse = false;
                        progress.setVisibility(View.GONE);
                        goToRegistration();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progress.setVisibility(View.GONE);
                    Shared.get().handleElse = false;
                    goToRegistration();
                }
            });
        }

    }

    public void goToRegistration() {
        Intent intent = new Intent(this, RegisterScreen.class);
        startActivity(intent);
       finish();
    }

    public void goToHome() {
        Intent intent = new Intent(this, HomeScreen.class);
        startActivity(intent);
        finish();
    }

    private void goToMyReports() {
        Intent intent = new Intent(SmsVerfication.this, MyReport.class);
        startActivity(intent);
        // finishAffinity closes this screen and the signup screens below it in the task, so Back
        // from the reports screen does not return to signup.
        finishAffinity();
    }

    /**
     * Requests an SMS for the shared mobile number and stores the returned key in codeKey. If the
     * body has no data object, a server-busy alert is shown. A transport failure shows the
     * internet alert, while an unsuccessful HTTP status shows nothing. Without a connection, only
     * the internet alert is shown and no request is made.
     */
    void sendSmsCode() {
        code = AppUtils.randomAlphaNumeric(4);
        Log.d("OriginalCode", code);
        SendSmsRequest sendSmsRequest = new SendSmsRequest();
        sendSmsRequest.setMobile(Shared.get().registerRequest.getMobile());
        if (!AppUtils.isInternetConnected(this))
            AppUtils.showCustomAlert(this, R.string.error, R.string.error_check_internet);
        else {
            Call<VerifySmsResponse> call = Api.getCustomClient(LocaleHelper.getLanguage(this), Api.URL_test).SendSms(sendSmsRequest);
            call.enqueue(new Callback<VerifySmsResponse>() {
                @Override
                public void onResponse(Call<VerifySmsResponse> call, Response<VerifySmsResponse> response) {
                    if (response.isSuccessful()) {
                        Log.i("Responce", String.valueOf(response.body()));
                        JsonObject object = response.body() != null ? response.body().getData() : null;
                        if (object != null)
                            codeKey = object.get("key").getAsString();
                        else
                            AppUtils.showCustomAlert(SmsVerfication.this, R.string.error, R.string.error_server_busy);
                    }
                }

                @Override
                public void onFailure(Call<VerifySmsResponse> call, Throwable t) {
                    AppUtils.showCustomAlert(SmsVerfication.this, R.string.error, R.string.error_check_internet);
                }
            });
        }
    }

    /**
     * Posts the typed code and codeKey for the shared mobile number. On HTTP success it first
     * tries to save data.token into SharedPref; a missing token is silently ignored.
     */
    void VerifySms(String code, String key) {
        VerifySmsRequest verifySmsRequest = new VerifySmsRequest();
        verifySmsRequest.setCode(code);
        verifySmsRequest.setKey(key);
        if (!AppUtils.isInternetConnected(this))
            AppUtils.showCustomAlert(this, R.string.error, R.string.error_check_internet);
        else {
            Call<JsonObject> call = Api.getCustomClient(LocaleHelper.getLanguage(this), Api.URL_test).verifySms(Shared.get().registerRequest.getMobile(), verifySmsRequest);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {


                    if (response.isSuccessful()) {
                        try {
                            JSONObject obj = new JSONObject(response.body().toString());
                            JSONObject data = obj.getJSONObject("data");
                            String token = data.getString("token");
                            sharedPref.setToken(token);
                        } catch (Exception e) {

                        }

                        // The JSON "code" field decides the outcome: 404 means the code was wrong;
                        // any other value copies the token into Shared and continues to the user
                        // lookup. If the token is missing there, an internet error is shown
                        // instead.
                        int code = response.body().get("code").getAsInt();
                        if (code != 404) {
                            try {
                                Shared.get().Token = response.body().get("data").getAsJsonObject().get("token").getAsString();
                                getUser_2();

                            } catch (Exception e) {
                                AppUtils.showCustomAlert(SmsVerfication.this, R.string.error, R.string.error_check_internet);

                            }

                        } else {
                            AppUtils.showCustomAlert(SmsVerfication.this, R.string.error, R.string.error_invalid_code);
                        }
                    } else
                        showCustomAlertOnOKClick(SmsVerfication.this, R.string.error, R.string.error_invalid_code);
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    showCustomAlertOnOKClick(SmsVerfication.this, R.string.error, R.string.error_invalid_code);
                }
            });
        }
    }

    // 30 second wait before the code may be resent
    void startCountDown() {
        timer = false;
        // Counts down 30000 ms with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Formats the seconds as "00:SS": for 9400 ms left it adds a leading "0" and
                // 9400/1000 = 9, giving "00:09"; for 25300 ms it gives "00:25".
                tv_countdown.setText("00:" + (millisUntilFinished < 10000 ? "0" : "") + (millisUntilFinished / 1000) + " " + getString(R.string.didnt_get_the_code));
            }

            public void onFinish() {
                tv_countdown.setText("00:00 " + getString(R.string.didnt_get_the_code));
                // Resending is enabled only after the countdown finishes.
                timer = true;
            }

        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from updating views of a destroyed activity; the null check
        // covers the case where the timer was never created.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Hides the keyboard using each digit box's window token, whichever box held focus; the
     * manager is null-checked before use.
     */
    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(et_code_4.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(et_code_3.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(et_code_2.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(et_code_1.getWindowToken(), 0);
        }
    }
}
