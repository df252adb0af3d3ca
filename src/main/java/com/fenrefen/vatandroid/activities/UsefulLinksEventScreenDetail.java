/*
 * Shows one event passed in the "data" extra: its location, plus start and end dates and times
 * parsed from its date strings. Tapping the location opens its location_url through ACTION_VIEW.
 * Without the extra only the toolbar is set up.
 */
package com.fenrefen.vatandroid.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.model.EventResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UsefulLinksEventScreenDetail extends AnimationBaseActivity implements View.OnClickListener {
     EventResponse.Event event;

    TextView startDate,endDate,startTime,endTime,location;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useful_links_screen_detail);

        startDate = (TextView) findViewById(R.id.startDate);
        endDate = (TextView) findViewById(R.id.endDate);
        startTime = (TextView) findViewById(R.id.startTime);
        endTime = (TextView) findViewById(R.id.endTime);
        location = (TextView) findViewById(R.id.location);

        // hh is the 12-hour field with no AM/PM marker, so an afternoon time such as 14:30 is
        // shown as 02:30.
        DateFormat datef = new SimpleDateFormat("dd-MM-yyyy");
        DateFormat timef = new SimpleDateFormat("hh:mm");
        
        
        initToolbar(getString(R.string.usefull_option1));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        initToolbar(getString(R.string.usefull_option1));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        if (getIntent().hasExtra("data"))
        {
            event=(EventResponse.Event) getIntent().getSerializableExtra("data");
            location.setText(event.getLocation());
            try {
                // The pattern has no separator between day and hour because the "T" between date
                // and time is removed before parsing.
                DateFormat df = new SimpleDateFormat("yyyy-MM-ddhh:mm:ss");
                // Both strings are parsed before any field is set, so a failure in either leaves
                // all four date and time fields blank.
                Date date = df.parse(event.getStartDate().replace("T", ""));
                Date dateE = df.parse(event.getEndDate().replace("T", ""));
                startTime.setText(timef.format(date));
                endTime.setText(timef.format(dateE));
                startDate.setText(datef.format(date));
                endDate.setText(datef.format(dateE));
            }catch (Exception e){e.printStackTrace();}
            location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read when tapped, from the event held in the field.
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getLocation_url()));
                    startActivity(in);

                }
            });
        }
        
        
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.toolbar_button_1:
                finish();
                break;

        }
    }
}
