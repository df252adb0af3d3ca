/*
 * Lists two forum options in a vertical list with a back button in the toolbar, using the same
 * layout and adapter as the FAQ selection screen. onCreate builds the toolbar, fills the labels
 * through initOptions and hands them to the adapter. This activity is the click target for both
 * the toolbar button and the list rows.
 */
package com.fenrefen.vatandroid.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.adapter.AboutVatAdapter;

import java.util.ArrayList;

public class ForumAndFAQScreen extends AnimationBaseActivity implements View.OnClickListener {

    RecyclerView bList;
    ArrayList<String> optionList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_your_business_screen);
        bList = (RecyclerView) findViewById(R.id.bList);
        initToolbar(getString(R.string.forums_faq_toolbar_title));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        bList.setLayoutManager(llm);

        // optionList is only created inside initOptions, so it has to run before the adapter
        // receives the list.
        initOptions();
        bList.setAdapter(new AboutVatAdapter(this, optionList ,this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the left toolbar button is handled; any other view id falls through and is
            // ignored.
            case R.id.toolbar_button_1:
                finish();
                break;
        }
    }

    public void initOptions() {
        optionList = new ArrayList<>();
        optionList.add(getString(R.string.forum_option1));
        optionList.add(getString(R.string.forum_option2));

    }


    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);

        switch (position) {
            case 0: {}
            break;
            case 1: {}
            break;
        }

    }
}
