/*
 * Shows a vertical list of two FAQ choices and opens FAQScreen for the one tapped, passing a
 * boolean extra that tells that screen which set to show. onCreate builds the toolbar and the
 * list, initOptions fills the labels, and the adapter reports row taps back through onItemClick.
 * The toolbar's left button closes the screen via onClick.
 */
package com.fenrefen.vatandroid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.adapter.AboutVatAdapter;

import java.util.ArrayList;

public class FaqSelection extends AnimationBaseActivity implements View.OnClickListener {

    RecyclerView bList;
    ArrayList<String> optionList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_your_business_screen);
        bList = (RecyclerView) findViewById(R.id.bList);
        initToolbar(getString(R.string.menu_8));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        bList.setLayoutManager(llm);

        // initOptions must run before the adapter is built, because optionList stays null until it
        // does.
        initOptions();
        bList.setAdapter(new AboutVatAdapter(this, optionList ,this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the left toolbar button is handled; any other view id is ignored.
            case R.id.toolbar_button_1:
                finish();
                break;
        }
    }

    public void initOptions() {
        optionList = new ArrayList<>();
        optionList.add(getString(R.string.faq_menu_1));
        optionList.add(getString(R.string.faq_menu_2));


    }


    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);

        // The cases follow the order in which initOptions adds its labels. The two cases differ
        // only in the extra key they set ("gfaq" or "tfaq"), and each key always carries the value
        // true.
        switch (position) {
            case 0: {
                Intent intent = new Intent(this, FAQScreen.class);
                intent.putExtra("gfaq", true);
                startActivity(intent);
            }
            break;

            case 1: {

                Intent intent = new Intent(this, FAQScreen.class);
                intent.putExtra("tfaq", true);
                startActivity(intent);

            }
            break;
        }

    }
}
