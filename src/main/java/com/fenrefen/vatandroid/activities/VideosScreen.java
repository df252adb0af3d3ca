/*
 * Lists videos from the shared main-menu data with VideosAdapter and makes no request of its own.
 * Shared.get().mainMenu and its data must already be loaded when the screen opens, or building the
 * adapter throws a NullPointerException.
 */
package com.fenrefen.vatandroid.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.adapter.VideosAdapter;

public class VideosScreen extends AnimationBaseActivity implements View.OnClickListener {

    RecyclerView list_videos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_screen);

        initToolbar(getString(R.string.videos));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        list_videos = (RecyclerView) findViewById(R.id.list_videos);
        list_videos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The shared videos list goes straight to the adapter, so the screen reflects whatever
        // mainMenu holds at creation time.
        list_videos.setAdapter(new VideosAdapter(Shared.get().mainMenu.data.videos, this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The toolbar's left button closes the screen.
            case R.id.toolbar_button_1:
                finish();
                break;

        }

    }
}
