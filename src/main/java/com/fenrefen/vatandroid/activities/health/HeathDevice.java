/*
 * Shows a device detail screen whose title comes from the "device" Intent extra, which Gson parses
 * into a City. The name is used as the toolbar title, and the left toolbar button closes the
 * screen.
 */
package com.fenrefen.vatandroid.activities.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.activities.AnimationBaseActivity;
import com.fenrefen.vatandroid.model.City;

public class HeathDevice extends AnimationBaseActivity implements View.OnClickListener {

    TextView tag_name_text;
    TextView factory_text;
    TextView report_type;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heath_device);
        initViews();

    }

    private void initViews() {


        Intent intent = getIntent();
        City city = new Gson().fromJson(intent.getExtras().getString("device"), City.class);


        // When a name is present, Shared.previous is cleared before the title is set. Without a
        // name, neither step happens.
        if (city.getName() != null) {
            Shared.previous = "";
            initToolbar(city.getName());
        }
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        tag_name_text = (TextView) findViewById(R.id.tag_name_text);
        factory_text = (TextView) findViewById(R.id.factory_text);
        report_type = (TextView) findViewById(R.id.report_type);
    }


    @Override
    public void onClick(View v) {

        // The left toolbar button finishes the activity.
        switch (v.getId()) {
            case R.id.toolbar_button_1:
                this.finish();
                break;


        }
    }
}
