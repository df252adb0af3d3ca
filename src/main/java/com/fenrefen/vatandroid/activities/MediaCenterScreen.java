/*
 * Shows press releases and the media library on two tabs: press releases in a vertical list and
 * media items in a two-column grid, switched by two checked text views. The press releases are
 * requested once in onCreate. The media library is requested only when its tab is tapped, through
 * the shared callback field, and apiCount records how far loading has got. Every reply is checked
 * by AppUtils.checkResponse, parsed with Gson into MediaPressDataModel and handed to the matching
 * adapter. The progress overlay is hidden when each call ends.
 */
package com.fenrefen.vatandroid.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrefen.vatandroid.APIs.Api;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.adapter.MediaLibraryAdapter;
import com.fenrefen.vatandroid.adapter.PressReleaseAdapter;
import com.fenrefen.vatandroid.model.MediaPressDataModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MediaCenterScreen extends AnimationBaseActivity implements View.OnClickListener {
    /**
     * Tab toggles; the checked one marks which list is visible.
     */
    CheckedTextView media,press;
    RecyclerView mediaListView,pressListView;
    /**
     * Kept so the anonymous callbacks can pass the activity to checkResponse, since inside them
     * this is the callback.
     */
    Activity activity;
    RelativeLayout progress;
    /**
     * Until the media library has loaded, each open of its tab asks for it again.
     */
    int apiCount = 0; // 1 after the press release call, 2 once the media library has loaded
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_center_screen);
        activity = this;
        media = (CheckedTextView) findViewById(R.id.mediaButton);
        press = (CheckedTextView) findViewById(R.id.pressButton);
        initToolbar(getString(R.string.menu_4));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        mediaListView = (RecyclerView) findViewById(R.id.media_list);
        pressListView = (RecyclerView) findViewById(R.id.press_list);
        progress = (RelativeLayout) findViewById(R.id.progress);
        // tab_margin is set as the start margin on only one tab: media when isArabic, press
        // otherwise. The cast requires both tabs to sit directly in a LinearLayout.
        if(Shared.get().isArabic)
        {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) media.getLayoutParams();
            lp.setMarginStart((int) getResources().getDimension(R.dimen.tab_margin));
        }
        else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) press.getLayoutParams();
            lp.setMarginStart((int) getResources().getDimension(R.dimen.tab_margin));
        }
        media.setOnClickListener(this);
        press.setOnClickListener(this);
        // Press releases scroll as a vertical list and media items lay out two per row.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        pressListView.setLayoutManager(llm);
        mediaListView.setLayoutManager(new GridLayoutManager(this, 2));
        // The press tab is made visible before its request goes out, so it is the tab showing
        // while the list loads.
        pressTab();
        // When offline, no request is sent and apiCount stays 0, so the press list never gets an
        // adapter on this visit.
        if(AppUtils.isInternetConnected(this)) {
            Call<JsonObject> callPressRelease = Api.client.getPressRelease();
            callPressRelease.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Any exception while parsing or setting the adapter is printed and leaves the
                    // list without an adapter. The overlay is hidden on both paths.
                    try {
                        progress.setVisibility(View.GONE);
                        if (AppUtils.checkResponse(response.body(), activity)) {
                            MediaPressDataModel mediaPressDataModel = new Gson().fromJson(response.body(), MediaPressDataModel.class);
                            pressListView.setAdapter(new PressReleaseAdapter(MediaCenterScreen.this, mediaPressDataModel.getData()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progress.setVisibility(View.GONE);
                    }
                    // Set whether or not the body passed checkResponse.
                    apiCount = 1;
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progress.setVisibility(View.GONE);
                    apiCount = 1;
                    t.printStackTrace();
                }
            });
        }else {
            progress.setVisibility(View.GONE);
            AppUtils.showCustomAlert(this, R.string.error, R.string.error_check_internet);
        }
    }

    /**
     * One instance serves every media request, so replies to repeated taps all land here. Each
     * successful reply replaces the grid adapter with a new one.
     */
    Callback<JsonObject> callback = new Callback<JsonObject>() {
        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            progress.setVisibility(View.GONE);
            // Marked done once the grid has its items, so a bad body is asked for again on the
            // next tap.
            try {
                if (AppUtils.checkResponse(response.body(), activity)) {
                    MediaPressDataModel mediaPressDataModel = new Gson().fromJson(response.body(), MediaPressDataModel.class);
                    mediaListView.setAdapter(new MediaLibraryAdapter(MediaCenterScreen.this, mediaPressDataModel.getData()));
                    // For example, the screen opens at 0, the press reply sets 1, a media tap
                    // whose reply passes checkResponse sets 2, and later taps send nothing.
                    apiCount = 2;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            // apiCount is left as it was, so the next media tap tries again.
            progress.setVisibility(View.GONE);
            AppUtils.showCustomAlert(MediaCenterScreen.this, R.string.error, R.string.error_server_busy);
        }
    };

    /**
     * Only switches visibility and check state; no request is made.
     */
    private void pressTab() {
        press.setChecked(true);
        pressListView.setVisibility(View.VISIBLE);
        media.setChecked(false);
        mediaListView.setVisibility(View.GONE);
    }
    private void mediaTab() {
        // Until the media library has loaded, each tap on the media tab sends a new request, and taps
        // made while one is in flight queue more.
        if(apiCount!=2) {
            if (AppUtils.isInternetConnected(this)) {
                progress.setVisibility(View.VISIBLE);
                Call<JsonObject> callMedia = Api.client.getMediaLibrary();
                callMedia.enqueue(callback);
            } else
                AppUtils.showCustomAlert(this, R.string.error, R.string.error_check_internet);
        }
        // The tab switch happens even when no request was sent or the device is offline, so the
        // grid can show empty.
        press.setChecked(false);
        pressListView.setVisibility(View.GONE);
        media.setChecked(true);
        mediaListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.pressButton:
                pressTab();
                break;
            case R.id.mediaButton:
                mediaTab();
                break;
            case R.id.toolbar_button_1:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only defers to the base class; no extra handling.
        super.onBackPressed();
    }
}
