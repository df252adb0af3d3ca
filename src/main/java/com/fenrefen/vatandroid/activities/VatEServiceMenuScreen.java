/*
 * A five-entry e-services menu. Each row opens EServiceDetailScreenV2 with exactly one boolean
 * extra set to true, keyed by one of the constants below. The order of titles in initOptions must
 * match the positions in onItemClick's switch.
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

public class VatEServiceMenuScreen extends AnimationBaseActivity implements View.OnClickListener {


    RecyclerView vatList;
    ArrayList<String>optionList;
    /**
     * The string values are the extra keys themselves; REG through G_REG are each sent by one menu
     * row.
     */
    public static final String REG = "reg";
    public static final String RETURNS = "returns";
    public static final String PAY = "pay";
    public static final String DEREG = "derug";
    public static final String G_REG = "greg";
    public static final String READ = "readiness";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_vat_screen);
        vatList = findViewById(R.id.vatList);
        initToolbar(getString(R.string.menu_3));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon,this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        vatList.setLayoutManager(llm);
        // Must run before the adapter is built, because the adapter receives optionList itself.
        initOptions();
        vatList.setAdapter(new AboutVatAdapter(this,optionList,this));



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
        optionList.add(getString(R.string.e_2));
        optionList.add(getString(R.string.e_3));
        optionList.add(getString(R.string.e_4));
        optionList.add(getString(R.string.e_5));
        optionList.add(getString(R.string.e_6));
    }


    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);
        // Positions 0 to 4 map in order to REG, RETURNS, PAY, DEREG and G_REG; any other position
        // starts nothing.
        switch (position){
            case 0:
                Intent intent=new Intent(this,EServiceDetailScreenV2.class);
                intent.putExtra(REG, true);
                startActivity(intent);
                break;
            case 1:
                Intent intent1=new Intent(this,EServiceDetailScreenV2.class);
                intent1.putExtra(RETURNS, true);
                startActivity(intent1);
                break;
            case 2:
                Intent intent2=new Intent(this,EServiceDetailScreenV2.class);
                intent2.putExtra(PAY, true);
                startActivity(intent2);
                break;
            case 3:
                Intent intent3=new Intent(this,EServiceDetailScreenV2.class);
                intent3.putExtra(DEREG, true);
                startActivity(intent3);
                break;
            case 4:
                Intent intent4=new Intent(this,EServiceDetailScreenV2.class);
                intent4.putExtra(G_REG, true);
                startActivity(intent4);
                break;

        }
    }
}
