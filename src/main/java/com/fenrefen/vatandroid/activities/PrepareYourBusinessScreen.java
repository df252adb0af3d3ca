/*
 * Shows a two-item menu of business categories. Picking an item opens
 * PrepareYourBusinessSubmenuScreen with a boolean extra, "large" or "small", chosen by position.
 * The toolbar's left button closes the screen.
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

public class PrepareYourBusinessScreen extends AnimationBaseActivity implements View.OnClickListener {
    RecyclerView bList;
    ArrayList<String> optionList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_your_business_screen);
        bList = (RecyclerView) findViewById(R.id.bList);
        initToolbar(getString(R.string.business_screen));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        bList.setLayoutManager(llm);
        initOptions();
        // The positions seen in onItemClick follow the order of optionList: 0 is business_menu_1
        // and 1 is business_menu_2.
        bList.setAdapter(new AboutVatAdapter(this, optionList, this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id)
        {
            case R.id.toolbar_button_1:
                finish();
                break;
        }
    }

    public void initOptions(){
        optionList = new ArrayList<String>();
        optionList.add(getString(R.string.business_menu_1));
        optionList.add(getString(R.string.business_menu_2));
    }

    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);
        Intent intent = new Intent(this, PrepareYourBusinessSubmenuScreen.class);
        // The next screen only tests whether a key is present, so the true value itself is never
        // read; positions other than 0 and 1 open nothing.
        switch(position)
        {
            case 0:
                intent.putExtra("large",true);
                startActivity(intent);
                break;
            case 1:
                intent.putExtra("small",true);
                startActivity(intent);
                break;
        }
    }
}
