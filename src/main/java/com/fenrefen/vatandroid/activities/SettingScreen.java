/*
 * Shows the settings options in a RecyclerView and routes taps by position to the language, laws,
 * information and about screens, or to a logout confirmation. initOptions builds the labels,
 * adding logout only when AppUtils.isLoggedIn is true. The position cases in onItemClick must
 * follow the same order, and position 4 exists only when logout is listed. Confirming logout runs
 * removeUser, which clears the "login" preference, the Shared user and token, and the saved token,
 * then closes the screen.
 */
package com.fenrefen.vatandroid.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Shared.SharedPref;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.adapter.SettingScreenAdapter;

import java.util.ArrayList;

public class SettingScreen extends AnimationBaseActivity implements View.OnClickListener {

    RecyclerView settingList;
    ArrayList<String> optionList;
    SharedPref sharedPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_screen);
        sharedPref = new SharedPref(this);
        // The settings RecyclerView uses the vatList view id from this layout.
        settingList = (RecyclerView) findViewById(R.id.vatList);
        initToolbar(getString(R.string.settings_toolbar_title));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        settingList.setLayoutManager(llm);
        initOptions();
        SettingScreenAdapter adapter = new SettingScreenAdapter(this,
                optionList, this);
        settingList.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_button_1:
                finish();
                break;
        }
    }

    // Init setting options
    public void initOptions() {
        // The order of adds sets each option's position, and onItemClick depends on it: 0
        // language, 1 laws, 2 information, 3 about, 4 logout.
        optionList = new ArrayList<>();
        optionList.add(getString(R.string.setting_option1));
        optionList.add(getString(R.string.setting_option3));
        optionList.add(getString(R.string.setting_option4));
        optionList.add(getString(R.string.setting_option5f));
        // Logout is offered only to a logged-in user, so position 4 exists only in that case.
        if (AppUtils.isLoggedIn(this)) {
            optionList.add(getString(R.string.logout));
        }
    }

    /**
     * The confirm button runs removeUser; the cancel button only dismisses the dialog.
     */
    public void showCustomAlertWithYes(Context context, int mesage) {
        new cn.pedant.SweetAlert.SweetAlertDialog(context)
                .setTitleText(context.getString(R.string.logout))
                .setContentText(context.getString(mesage))
                .setConfirmText(context.getString(R.string.yes))
                .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sDialog) {
                        removeUser();
                    }
                })
                .setCancelText(context.getString(R.string.no))
                .setCancelClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    public void removeUser() {
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        String id = null;
        // st is null when no "login" key is stored, and then nothing is cleared and the screen
        // stays open.
        String st = sp.getString("login", id);
        if (st != null) {
            SharedPreferences.Editor ed = sp.edit();
            ed.remove("login");
            ed.commit();
            Shared.get().user = null;
            Shared.get().Token = null;
            // Clears the persisted token as well as the in-memory copy, so the next launch does
            // not reuse it.
            sharedPref.setToken(null);
            finish();
        }
        // Cleared whether or not a login was found.
        Shared.get().getReports = null;

    }

    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);
        // The cases match the list order built in initOptions; any other position shows the
        // coming-soon alert.
        switch (position) {
            case 0:
                startActivity(new Intent(this, LanguageScreen.class));
                break;
            case 1:
                Intent intent = new Intent(this, LawsAndRegulationsScreen.class);
                // LawsAndRegulationsScreen receives a "careers" extra set to true.
                intent.putExtra("careers", true);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(this, GetInformedScreen.class);
                startActivity(intent);
                break;
            case 3:
                startActivity(new Intent(this, AboutScreen.class));
                break;
            case 4:
                showCustomAlertWithYes(this, R.string.logout_conform_message);
                break;
            default:
                AppUtils.showComingSoonAlert(this);
                break;
        }
    }
}
