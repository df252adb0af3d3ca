/*
 * Sets up a vertical RecyclerView, builds a list of seven option strings from resources, and sizes
 * the window to the full display, offset slightly through its x and y. Closing with back plays a
 * pair of custom slide animations.
 */
package com.fenrefen.vatandroid.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.fenrefen.vatandroid.R;

import java.util.ArrayList;

public class MoreActivity extends AppCompatActivity implements View.OnClickListener{
    RecyclerView settingList;
    ArrayList<String> optionList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        settingList = (RecyclerView) findViewById(R.id.vatList);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        settingList.setLayoutManager(llm);
        initOptions();
        // Width and height are read from the default display, so the window is stretched to the
        // whole screen.
        int height = getWindowManager().getDefaultDisplay().getHeight();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        // x and y shift the window by 5 pixels; which way depends on the window's gravity.
        wmlp.x = -5;
        wmlp.height = height;
        wmlp.width = width;
        wmlp.y = -5;
        getWindow().setAttributes(wmlp);
    }


    @Override
    public void onClick(View v) {

    }
    /**
     * Seven entries in fixed resource order, rebuilt from scratch on each call.
     */
    public void initOptions(){
        optionList = new ArrayList<String>();
        optionList.add(getString(R.string.more_option1));
        optionList.add(getString(R.string.more_option2));
        optionList.add(getString(R.string.more_option3));
        optionList.add(getString(R.string.more_option4));
        optionList.add(getString(R.string.more_option5));
        optionList.add(getString(R.string.more_option6));
        optionList.add(getString(R.string.more_option7));
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; overridePendingTransition must follow that finish to
        // replace the default exit animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.more_slide_out_up, R.anim.more_slid_out_down);
    }
}
