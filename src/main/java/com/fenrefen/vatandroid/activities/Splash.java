/*
 * Shows the splash layout while it sets up the app, then routes to the next screen. It sets the
 * locale and builds the Retrofit client from the stored language, resets the shared state and
 * colours the status bar. After the camera-permission step, whatever its outcome, init waits two
 * seconds and then routes. With no stored login it opens the first-time LanguageScreen or
 * HomeScreen; with one it starts an async user lookup and opens HomeScreen at once. The lookup
 * callback fills Shared.get().user, may clear Shared.versionFlag, or logs out; the shared handler
 * lets onDestroy drop a pending route.
 */
package com.fenrefen.vatandroid.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrefen.vatandroid.APIs.Api;
import com.fenrefen.vatandroid.LocaleManager.LocaleHelper;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Shared.SharedPref;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.model.UserRequest;
import com.fenrefen.vatandroid.model.UserResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Splash extends AppCompatActivity {
    Activity activity;
    SharedPref sharedPref;
    Boolean selectedLanguage = false;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        sharedPref = new SharedPref(this);
        activity = this;
        // Computed once here; the delayed task in init reads this stored result rather than
        // re-checking preferences.
        selectedLanguage = selectedLanguage();
        LocaleHelper.getLanguage(this);
        // The default client is built with the stored language before any screen makes calls
        // through it; getUser builds its own custom client instead.
        Api.initRetrofit(LocaleHelper.getLanguage(this));
        LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this));

        // Reset runs on every splash start, before getUser can put a fresh user into Shared.get().
        Shared.reset();

        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_green));
        }

        // When the permission is already held there is no prompt and routing starts straight away.
        if (AppUtils.cameraPermissionCheck(this)) {
            init();
        } else {
            AppUtils.askForCameraPermission(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both branches call init, so routing continues whether the camera permission was granted
        // or denied; only the prompt's timing differs.
        if (AppUtils.cameraPermissionCheck(this)) {
            init();
        } else
            init();
    }

    private void init() {

        // The 2000 ms delay is the time the splash stays visible; the runnable is posted to the
        // same handler that onDestroy clears.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
                // A missing "login" entry means no saved session, so no user lookup is made.
                if (sp.getString("login", null) == null) {
                    if (!selectedLanguage) {
                        Intent intent = new Intent(Splash.this, LanguageScreen.class);
                        // FIRST_TIME_SELECT tells LanguageScreen it is the first-run pick, not a
                        // change from settings.
                        intent.putExtra(LanguageScreen.FIRST_TIME_SELECT, true);
                        startActivity(intent);
                    } else
                        startActivity(new Intent(Splash.this, HomeScreen.class));

                    finish();
                } else {
                    String st = sp.getString("login", null);
                    // getUser only enqueues the request, so HomeScreen starts and Splash finishes
                    // before the callback runs; Shared user data may arrive after HomeScreen is
                    // shown.
                    getUser(st);
                    startActivity(new Intent(Splash.this, HomeScreen.class));

                    finish();
                }

            }
        }, 2000);

    }


    @Override
    protected void onDestroy() {
        // Leaving during the delay leaves the app: no screen opens after it.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Looks up the user by the saved login value, sent as the mobile field with the SharedPref
     * token as a bearer header. Offline, it shows an alert and sends nothing.
     */
    void getUser(String number) {
        if (!AppUtils.isInternetConnected(this))
            AppUtils.showCustomAlert(this, R.string.error, R.string.error_check_internet);
        else {
            UserRequest userRequest = new UserRequest();
            userRequest.setMobile(number);
            Call<JsonObject> call = Api.getCustomClient(LocaleHelper.getLanguage(this), Api.URL_test).getUserByMob("bearer " + sharedPref.getToken(), userRequest);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A non-2xx reply is ignored silently; only a transport failure reaches
                    // onFailure and its alert.
                    if (response.isSuccessful()) {
                        if (AppUtils.checkResponse(response.body(), activity)) {
                            UserResponse user = new Gson().fromJson(response.body(), UserResponse.class);
                            Shared.get().user = user.getData();
                            PackageInfo pInfo = null;
                            try {
                                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                String version = pInfo.versionName;
                                // A result of -1 means the installed versionName is below the
                                // server's android_version, which clears Shared.versionFlag; equal
                                // or newer leaves it unchanged.
                                if (AppUtils.versionCompare(version, user.getData().getAndroid_version()) == -1)
                                    Shared.versionFlag = false;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else
                            logout();
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    AppUtils.showCustomAlert(Splash.this, R.string.error, R.string.error_server_busy);
                }
            });
        }
    }


    /**
     * Clears the saved login, user and both token copies only when a login exists; getReports is
     * cleared in every case. commit writes synchronously.
     */
    private void logout() {
        SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        String st = sp.getString("login", null);
        if (st != null) {
            SharedPreferences.Editor ed = sp.edit();
            ed.remove("login");
            ed.commit();
            Shared.get().user = null;
            Shared.get().Token = null;
            sharedPref.setToken(null);
        }
        Shared.get().getReports = null;
    }

    // A language counts as chosen when the current one isn't English or one has been saved
    Boolean selectedLanguage() {
        SharedPreferences preferences = getSharedPreferences("Locale.Helper.Selected.Language", Context.MODE_PRIVATE);
        // The key and its fallback read the same entry, so an unsaved language yields null.
        String selectedLanguage = preferences.getString("Locale.Helper.Selected.Language",
                preferences.getString("Locale.Helper.Selected.Language", null));
        // Example: a current language of "ar" returns true even with nothing saved; "en" with
        // nothing saved returns false, which sends init to the first-time LanguageScreen.
        return !LocaleHelper.getLanguage(this).equalsIgnoreCase("en") || selectedLanguage != null;
    }
}
