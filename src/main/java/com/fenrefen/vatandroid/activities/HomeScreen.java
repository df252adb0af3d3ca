/*
 * Home screen inside the bottom-bar frame, showing the main menu list and an image slider, both
 * built from the MainMenuMode cached on Shared. With no cache, it fetches the menu, first creating
 * the Api client with the current locale's language if needed, then caches the result and fills
 * the slider and the list. The toolbar slides out of sight on a downward drag state and back in on
 * an upward one. A one-time scroll listener also hides the toolbar when the scroll returns to the
 * top. The slider auto-cycles only between onStart and onStop.
 */
package com.fenrefen.vatandroid.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.glide.slider.library.Indicators.PagerIndicator;
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.SliderTypes.TextSliderView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrefen.vatandroid.APIs.Api;
import com.fenrefen.vatandroid.LocaleManager.LocaleHelper;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.adapter.HomeListAdapter;
import com.fenrefen.vatandroid.model.MainMenuMode;

import retrofit2.Call;
import retrofit2.Response;

public class HomeScreen extends BottomBarActivity implements ObservableScrollViewCallbacks {

    ObservableScrollView scroll;
    RecyclerView list;
    RelativeLayout progress;
    Activity activity;
    SliderLayout sliderLayout;
    View toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_home_screen, "home");
        toolbar = findViewById(R.id.toolbar);
        progress = (RelativeLayout) findViewById(R.id.progress);
        scroll = (ObservableScrollView) findViewById(R.id.scroll);
        // This activity receives the scroll view's motion callbacks, which drive the toolbar in
        // onUpOrCancelMotionEvent.
        scroll.setScrollViewCallbacks(this);
        sliderLayout = (SliderLayout) findViewById(R.id.slider);
        activity = this;

        sliderLayout.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_indicator));
        // The progress overlay is shown only when the menu still has to be loaded.
        if (Shared.get().mainMenu == null)
            progress.setVisibility(View.VISIBLE);

        list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        if (Shared.get().mainMenu != null) {
            list.setAdapter(new HomeListAdapter(Shared.get().mainMenu, this));
            progress.setVisibility(View.GONE);
            addSlideContent();
        } else {
            if (AppUtils.isInternetConnected(this)) {
                // Api.client may be null when this screen is reached first. It is then built with
                // LocaleHelper's language for this context, so requests use the app's locale.
                if (Api.client == null)
                    Api.initRetrofit(LocaleHelper.getLanguage(this));
                Call<JsonObject> call = Api.client.getMainMenuData();
                call.enqueue(new retrofit2.Callback<JsonObject>() {


                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        progress.setVisibility(View.GONE);
                        if (response.isSuccessful() && AppUtils.checkResponse(response.body(), activity)) {
                            MainMenuMode manue = new Gson().fromJson(response.body(), MainMenuMode.class);
                            // The menu is cached before addSlideContent runs, because that method
                            // reads it from Shared rather than from a parameter.
                            Shared.get().mainMenu = manue;
                            addSlideContent();
                            list.setAdapter(new HomeListAdapter(Shared.get().mainMenu, HomeScreen.this));
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progress.setVisibility(View.GONE);
                        AppUtils.showCustomAlert(HomeScreen.this, R.string.error, R.string.error_server_busy);
                    }
                });
            } else
                AppUtils.showCustomAlert(this, R.string.error, R.string.error_check_internet);
        }
        // Called on every create, whether the menu came from the cache or the network.
        hideToolbarOnTop();
    }

    /**
     * Registers a tree-level scroll listener. The first time a scroll change finds the scroll view
     * at Y 0, it hides the toolbar and unregisters itself, so it acts at most once.
     */
    private void hideToolbarOnTop() {
        ViewTreeObserver observer = scroll.getViewTreeObserver();
        observer.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                if (scroll != null) {
                    if (scroll.getScrollY() == 0) {
                        hideViews();
                        // isAlive is checked because calling remove on a dead ViewTreeObserver
                        // throws IllegalStateException.
                        if(scroll.getViewTreeObserver().isAlive())
                            scroll.getViewTreeObserver().removeOnScrollChangedListener(this);
                    }
                }
            }

        });
    }

    /**
     * Adds one TextSliderView per slider entry, captioned with its title and loading its URL as
     * the image. Slides are appended to whatever the layout already holds.
     */
    private void addSlideContent(){

        for (MainMenuMode.Slider slider : Shared.get().mainMenu.data.slider) {
            final TextSliderView textSliderView = new TextSliderView(HomeScreen.this);
            textSliderView
                    .description(slider.title)
                    .image(slider.url);
            sliderLayout.addSlider(textSliderView);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Auto-cycling runs only while the screen is started; onStop stops it before calling
        // super.
        sliderLayout.startAutoCycle();
    }

    @Override
    protected void onStop() {
        sliderLayout.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // ScrollState.UP shows the toolbar and DOWN hides it; any other state leaves it where it
        // is.
        if (scrollState == ScrollState.UP) {
            showViews();
        } else if (scrollState == ScrollState.DOWN) {
            hideViews();
        }
    }

    private void hideViews() {
        // Translating by minus its own height, for example -56 px for a 56 px toolbar, places it
        // just past the top edge.
        toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(1));
    }

    private void showViews() {
        // A translation of 0 returns the toolbar to its laid-out position.
        toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1));
    }
}
