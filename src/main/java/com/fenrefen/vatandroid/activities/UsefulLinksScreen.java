/*
 * A two-entry menu whose row positions map to screens in onItemClick, so the order in initOptions
 * must match the switch cases. Row 0 opens the event list; row 1 opens LawsAndRegulationsScreen
 * with the "account" flag set.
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

public class UsefulLinksScreen extends AnimationBaseActivity implements View.OnClickListener {
    RecyclerView bList;

    ArrayList<String> optionList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_your_business_screen);
        bList = findViewById(R.id.bList);
        initToolbar(getString(R.string.usefull_links_toolbar_title));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon,this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        bList.setLayoutManager(llm);
        // Must run before the adapter is built, because the adapter receives optionList itself.
        initOptions();
        bList.setAdapter(new AboutVatAdapter(this,optionList,this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.toolbar_button_1:
                finish();
                break;


        }

    }

    public void initOptions(){
        optionList=new ArrayList<>();
        optionList.add(getString(R.string.usefull_option1));
        optionList.add(getString(R.string.usefull_option2));
    }

    /**
     * Positions outside 0 and 1 fall through the switch and open nothing.
     */
    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);
        switch (position){
            case 0:
                Intent intent1=new Intent(this,UsefulLinksEventScreen.class);
                startActivity(intent1);
                break;
            case 1:
                Intent intent=new Intent(this,LawsAndRegulationsScreen.class);
                // The "account" extra is set to true on this route only; the event route passes no
                // extras.
                intent.putExtra("account", true);
                startActivity(intent);
                break;

        }
    }


}
