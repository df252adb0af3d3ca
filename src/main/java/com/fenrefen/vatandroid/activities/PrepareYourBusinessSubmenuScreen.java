/*
 * Second menu level for the business category picked on the previous screen. The toolbar title and
 * the forwarded size flag both depend only on whether the incoming intent has a "large" extra.
 * Position 0 opens GetInformedScreen with INFORMED, and position 1 opens
 * LawsAndRegulationsScreenV2 with READY; each also receives the size key.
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

public class PrepareYourBusinessSubmenuScreen extends AnimationBaseActivity implements View.OnClickListener {
    RecyclerView bList;
    ArrayList<String> optionList;
    /**
     * Hold the same strings as the literal "large" and "small" keys used in this file and by
     * PrepareYourBusinessScreen. Those call sites use the literals, so changing a value here does
     * not change them.
     */
    public static final String BUSINESS_LARGE = "large";
    public static final String BUSINESS_SMALL = "small";
    public static final String INFORMED = "informed";
    public static final String READY = "ready";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the parent menu's layout, which supplies bList and the toolbar views.
        setContentView(R.layout.activity_prepare_your_business_screen);
        bList = (RecyclerView) findViewById(R.id.bList);
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        bList.setLayoutManager(llm);
        initOptions();
        bList.setAdapter(new AboutVatAdapter(this, optionList, this));
        // Any intent without "large", including one with no extras at all, gets the small-business
        // title.
        if(getIntent().hasExtra("large"))
            initToolbar(getString(R.string.business_menu_1));
        else
            initToolbar(getString(R.string.business_menu_2));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.toolbar_button_1:
                finish();
                break;
        }
    }

    public void initOptions() {
        optionList = new ArrayList<String>();
        optionList.add(getString(R.string.business_sub_menu_1));
        optionList.add(getString(R.string.business_sub_menu_2));
    }

    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);
        Intent intent;
        switch (position) {
            case 0:
                intent = new Intent(this, GetInformedScreen.class);
                // Whatever the incoming extras, exactly one size key is forwarded; for example, an
                // intent with only "small", or with nothing, passes on "small".
                if(getIntent().hasExtra("large"))
                    intent.putExtra("large",true);
                else
                    intent.putExtra("small",true);
                // INFORMED and READY tell the next screen which submenu item led there; like the
                // size keys, only their presence is meaningful.
                intent.putExtra(INFORMED,true);
                startActivity(intent);
                break;
            case 1:
                // Built the same way as position 0, except for the target screen and the READY
                // key.
                intent = new Intent(this, LawsAndRegulationsScreenV2.class);
                if (getIntent().hasExtra("large"))
                    intent.putExtra("large", true);
                else
                    intent.putExtra("small",true);
                intent.putExtra(READY, true);
                startActivity(intent);
                break;
        }
    }
}
