/*
 * Lets the user pick Arabic or English from a two-row list, then applies the choice with
 * LocaleHelper and restarts the app at Splash in a fresh task. Tapping a row only marks the choice
 * in the adapter and reveals the done button; nothing changes until done is pressed. When the
 * screen is opened with the FIRST_TIME_SELECT extra, the back button is hidden and the done button
 * is visible from the start.
 */
package com.fenrefen.vatandroid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.fenrefen.vatandroid.LocaleManager.LocaleHelper;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.adapter.LanguageAdapter;

import java.util.ArrayList;

public class LanguageScreen extends AnimationBaseActivity implements View.OnClickListener {

    RecyclerView settingList;
    ArrayList<String> optionList;
    Button doneButton;
    LanguageAdapter adapter;
    /**
     * Intent extra key; only its presence is checked, never its value.
     */
    public static String FIRST_TIME_SELECT = "first";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_screen);
        initToolbar(getString(R.string.setting_option1));
        LinearLayoutManager llm = new LinearLayoutManager(this);
        doneButton = (Button) findViewById(R.id.toolbar_button_done);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // initOptions on the next line allocates its own list and replaces this one.
        optionList = new ArrayList<>();

        initOptions();
        settingList = (RecyclerView) findViewById(R.id.vatList);
        settingList.setLayoutManager(llm);

        adapter = new LanguageAdapter(this, optionList, this);
        settingList.setAdapter(adapter);

        doneButton.setOnClickListener(this);

        // On the first selection there is no back button, so done is the only way forward.
        if (getIntent().hasExtra(FIRST_TIME_SELECT)){
            hideToolbarButtonLeft();
            doneButton.setVisibility(View.VISIBLE);
        }else{
            setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        }
    }

    public void initOptions() {
        optionList = new ArrayList<>();
        optionList.add(getString(R.string.language_option1));
        optionList.add(getString(R.string.language_option2));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_button_1:
                finish();
                doneButton.setVisibility(View.GONE);
                break;
            case R.id.toolbar_button_done:{
                doneButton.setVisibility(View.GONE);
                // The adapter's Arabic flag, set in onItemClick, picks the locale. If no row was
                // tapped, the flag keeps whatever value the adapter starts with.
                if (adapter.isArabic())
                    LocaleHelper.setLocale(this, "ar");
                else LocaleHelper.setLocale(this, "en");

                Intent intent = new Intent(this,Splash.class);
                // These flags clear every existing activity, so the whole stack is rebuilt from
                // Splash under the new locale.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }break;
        }
    }

    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);

        switch (position) {
            // Case 0 selects Arabic and case 1 selects English. notifyDataSetChanged redraws the
            // rows so the marked choice updates.
            case 0: {
                adapter.setArabic(true);
                doneButton.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
            break;
            case 1: {
                adapter.setArabic(false);
                doneButton.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
            break;
        }

    }
}
