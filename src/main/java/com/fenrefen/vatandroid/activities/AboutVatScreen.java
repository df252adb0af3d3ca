/*
 * Lists three VAT topics in a vertical RecyclerView and opens a laws screen for the tapped one.
 * The adapter gets this activity as its item click listener, and onItemClick maps each row
 * position to a target screen plus a boolean extra that names the topic. initOptions must fill
 * optionList before the adapter is built, because the adapter receives that list.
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

public class AboutVatScreen extends AnimationBaseActivity implements View.OnClickListener {

    RecyclerView vatList;

    ArrayList<String> optionList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_vat_screen);
        vatList = findViewById(R.id.vatList);
        initToolbar(getString(R.string.aboutVat_toolbar_title));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);

//set layout manager
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        vatList.setLayoutManager(llm);

//instantiate adapter
        initOptions();
        // optionList is filled by initOptions just above; passing it before that call would hand
        // the adapter null.
        vatList.setAdapter(new AboutVatAdapter(this, optionList, AboutVatScreen.this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_button_1:
                finish();
                break;
        }
    }

    /**
     * The order of the added strings fixes the positions that onItemClick uses: index 0 is
     * option3, index 1 is option4 and index 2 is option5.
     */
    public void initOptions() {
        optionList = new ArrayList<>();

        optionList.add(getString(R.string.vat_option3));
        optionList.add(getString(R.string.vat_option4));
        optionList.add(getString(R.string.vat_option5));
    }

    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);
        switch (position) {
            case 0: {
                Intent intent = new Intent(this, LawsAndRegulationsScreen.class);
                intent.putExtra("terms", true);
                startActivity(intent);
            }
            break;
            case 1: {
                Intent intent = new Intent(this, LawsAndRegulationsScreenV2.class);
                intent.putExtra("law", true);
                startActivity(intent);
            }
            break;
            case 2: {
                Intent intent = new Intent(this, LawsAndRegulationsScreenV2.class);
                intent.putExtra("tax", true);
                startActivity(intent);
            }
            break;
        }
    }
}
