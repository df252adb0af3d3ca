/*
 * Base for the tab screens: a bottom bar of five buttons above a container into which each
 * subclass inflates its own content. inflateContentView adds the layout, records the tab key in
 * selected and highlights that tab; onClick compares selected so that tapping the current tab does
 * nothing. Home, calculator and QR start the target screen and finish this one, while report keeps
 * this screen and first routes to sign-up when no login is stored. More opens a DialogPlus list
 * whose row positions map to screens, and dismissing it greys the More button again. The class
 * also launches the QR scanner once camera permission is granted.
 */
package com.fenrefen.vatandroid.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.SharedPref;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.activities.health.HealthCare;
import com.fenrefen.vatandroid.activities.report.MyReport;
import com.fenrefen.vatandroid.activities.signup.SignupScreen;
import com.fenrefen.vatandroid.adapter.MoreScreenAdapter;

public class BottomBarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keys for selected; setSelectedButton matches only HOME, MORE, CAL, REPORT and QR, so any
     * other value highlights nothing.
     */
    public static final String HOME = "home";
    public static final String MORE = "more";
    public static final String CAL = "calculator";
    public static final String REPORT_CATEGORY = "reportCategory";
    public static final String REPORT = "report";
    public static final String REPORT_MAIN = "reportMain";
    public static final String REPORT_FINAL = "reportFinal";
    public static final String QR = "QR";
    public RelativeLayout contentView;
    /**
     * Null until inflateContentView runs; onClick and setSelectedButton call equalsIgnoreCase on
     * it, so a subclass must inflate its content before any tap.
     */
    public String selected;
    LinearLayout moreBt, reportBt, calBt, homeBt, qrBt;
    ImageView moreImage, homeImage, calImage, qrImage, reportImage;
    TextView moreText, homeText, calText, qrText, reportText;
    public SharedPref sharedPref;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_bar);
        sharedPref = new SharedPref(this);
        contentView = findViewById(R.id.contentView);
        moreBt = findViewById(R.id.moreButton);
        reportBt = findViewById(R.id.reportButton);
        homeBt = findViewById(R.id.homeButton);
        qrBt = findViewById(R.id.qrButton);
        calBt = findViewById(R.id.calculatorButton);
        moreImage = findViewById(R.id.moreBtImage);
        calImage = findViewById(R.id.calBtImage);
        homeImage = findViewById(R.id.homeBtImage);
        qrImage = findViewById(R.id.qrBtImage);
        reportImage = findViewById(R.id.reportBtImage);
        moreText = findViewById(R.id.moreBtText);
        calText = findViewById(R.id.calBtText);
        homeText = findViewById(R.id.homeBtText);
        qrText = findViewById(R.id.qrBtText);
        reportText = findViewById(R.id.reportBtText);
        moreBt.setOnClickListener(this);
        reportBt.setOnClickListener(this);
        calBt.setOnClickListener(this);
        qrBt.setOnClickListener(this);
        homeBt.setClickable(true);
        homeBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.calculatorButton:
                // Switching tabs starts the new screen and finishes this one, so tab screens do
                // not pile up on the back stack.
                if (!selected.equalsIgnoreCase(CAL)) {
                    Intent intent = new Intent(BottomBarActivity.this, Calculator.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.qrButton: {
                if (!selected.equalsIgnoreCase(QR)) {
                    Intent intent = new Intent(BottomBarActivity.this, QRActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
            break;
            case R.id.reportButton: {
                // Unlike the other tabs, report does not finish this screen, so back returns here.
                if (!selected.equalsIgnoreCase(REPORT)) {
                    SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
                    String login = preferences.getString("login", null);

                    // If not loggedin redirect to Sign Up Screen to Login
                    if (login == null || sharedPref.getToken() == null) {
                        Intent intent = new Intent(BottomBarActivity.this, SignupScreen.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(BottomBarActivity.this, MyReport.class);
                        startActivity(intent);
                    }
                }
            }
            break;
            case R.id.moreButton: {
                // More is highlighted while its dialog is open; the dismiss listener below turns
                // it grey again.
                setMoreBt();
                showDialog();
            }
            break;
            case R.id.homeButton:
                if (!selected.equalsIgnoreCase(HOME)) {
                    Intent intent = new Intent(BottomBarActivity.this, HomeScreen.class);
                    startActivity(intent);
                    finish();
                }


                break;
            case R.id.toolbar_button_1:
                finish();
                break;

        }
    }

    /**
     * Only turns the matching button green; it never greys the others, which keep the look their
     * layout gives them.
     */
    public void setSelectedButton() {
        if (selected.equalsIgnoreCase(HOME)) {
            setHomeBt();
        } else if (selected.equalsIgnoreCase(MORE)) {
            setMoreBt();
        } else if (selected.equalsIgnoreCase(CAL)) {
            setCalculatorBt();
        } else if (selected.equalsIgnoreCase(REPORT)) {
            setReportBt();
        } else if (selected.equalsIgnoreCase(QR)) {
            setQRBt();
        }
    }

    public void setReportBt() {
        reportText.setTextColor(getResources().getColor(R.color.theme_green));
        reportImage.setImageResource(R.drawable.main_menu_report_icon_on);
    }

    /**
     * Only the text color changes; the home icon is never switched.
     */
    public void setHomeBt() {
        homeText.setTextColor(getResources().getColor(R.color.theme_green));
    }

    public void setCalculatorBt() {
        calText.setTextColor(getResources().getColor(R.color.theme_green));
        calImage.setImageResource(R.drawable.main_menu_calculator_icon_on);
    }

    public void setMoreBt() {
        moreText.setTextColor(getResources().getColor(R.color.theme_green));
        moreImage.setImageResource(R.drawable.main_menu_more_icon_on);
    }

    public void setQRBt() {
        qrText.setTextColor(getResources().getColor(R.color.theme_green));
        qrImage.setImageResource(R.drawable.main_menu_qr_icon_on);
    }

    /**
     * Runs on every dialog dismissal, so More turns grey even on a screen whose selected tab is
     * MORE.
     */
    public void removeMoreButton() {
        moreText.setTextColor(getResources().getColor(R.color.theme_grey));
        moreImage.setImageResource(R.drawable.main_menu_more_icon_off);
    }

    //Show Menu on clicking More button
    private void showDialog() {
        Holder holder = new ListHolder();
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                // The close control with id cross_button sits in the dialog's header or footer;
                // other clicked views are ignored.
                switch (view.getId()) {
                    case R.id.cross_button:
                        dialog.dismiss();
                        break;
                }
            }
        };

        OnItemClickListener itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                // Screens are chosen by row index, so the adapter's row order decides what each
                // row opens; indexes above 12 do nothing, and the listener itself never dismisses
                // the dialog.
                switch (position) {
                    case 0: {
                        //About VAT
                        Intent intent = new Intent(BottomBarActivity.this, AboutVatScreen.class);
                        startActivity(intent);
                    }
                    break;

                    case 1: {
                        Intent intent = new Intent(BottomBarActivity.this, GoodsAndServicesScreen.class);
                        startActivity(intent);
                    }
                    break;
                    case 2: {
                        //Health Care
                        Intent intent = new Intent(BottomBarActivity.this, HealthCare.class);
                        startActivity(intent);
                    }
                    break;

                    case 3: {
                        //VAT E- Service
                        Intent intent = new Intent(BottomBarActivity.this, VatEServiceMenuScreen.class);

                        startActivity(intent);
                    }
                    break;
                    case 4: {
                        //VAT Calculator
                        Intent intent = new Intent(BottomBarActivity.this, VatCalculator.class);
                        startActivity(intent);
                    }
                    break;
                    case 5: {
                        //Useful links
                        Intent intent = new Intent(BottomBarActivity.this, UsefulLinksScreen.class);
                        startActivity(intent);
                    }
                    break;

                    case 6: {
                        //Prepare your business
                        Intent intent = new Intent(BottomBarActivity.this, PrepareYourBusinessScreen.class);
                        startActivity(intent);
                    }
                    break;

                    case 7: {
                        //Tax Agent
                        Intent intent = new Intent(BottomBarActivity.this, LawsAndRegulationsScreenV2.class);
                        // "taxagent" tells LawsAndRegulationsScreenV2 which topic to show, in the
                        // same way as the flags sent from AboutVatScreen.
                        intent.putExtra("taxagent", true);
                        startActivity(intent);
                    }
                    break;

                    case 8: {
                        // media center
                        Intent intent = new Intent(BottomBarActivity.this, MediaCenterScreen.class);
                        startActivity(intent);
                    }
                    break;
                    case 9: {
                        // Media center
                        Intent intent = new Intent(BottomBarActivity.this, MediaCenterActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case 10: {
                        Intent intent = new Intent(BottomBarActivity.this, FaqSelection.class);
                        startActivity(intent);
                    }
                    break;
                    case 11: {
                        //Settings
                        Intent intent = new Intent(BottomBarActivity.this.getApplicationContext(), SettingScreen.class);
                        startActivity(intent);
                    }
                    break;
                    case 12: {
                        //MyReport
                        Intent intent = new Intent(BottomBarActivity.this.getApplicationContext(), MyReport.class);
                        startActivity(intent);
                    }
                    break;
                }
            }
        };

        OnDismissListener dismissListener = new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
                removeMoreButton();
            }
        };

        OnCancelListener cancelListener = new OnCancelListener() {
            @Override
            public void onCancel(DialogPlus dialog) {

            }
        };

        MoreScreenAdapter adapter = new MoreScreenAdapter(BottomBarActivity.this);
        showNoHeaderFotterDialog(holder, Gravity.BOTTOM, adapter, clickListener, itemClickListener, dismissListener, cancelListener, true);
    }

    private void showNoHeaderFotterDialog(Holder holder, int gravity, BaseAdapter adapter, OnClickListener clickListener,
                                          OnItemClickListener itemClickListener, OnDismissListener dismissListener,
                                          OnCancelListener cancelListener, boolean expanded) {
        Display display = getWindowManager().getDefaultDisplay();
        int screenHeight = display.getHeight();

        // The top margin expression reduces to a constant 70 pixels whatever the screen height;
        // for example 1920 - (1920 - 70) = 70. The list also gets 35 pixels of padding on the left
        // and right.
        final DialogPlus dialog = DialogPlus.newDialog(BottomBarActivity.this)
                .setContentHolder(holder)
                .setHeader(R.layout.more_header_layout)
                .setFooter(R.layout.layout_more_layout_footer)
                .setCancelable(true)
                .setGravity(gravity)
                .setAdapter(adapter)
                .setMargin(0, (screenHeight - (screenHeight - 70)), 0, 0)
                .setPadding(35, 0, 35, 0)
                .setOnClickListener(clickListener)
                .setOnItemClickListener(itemClickListener)
                .setOnDismissListener(dismissListener)
                .setOnCancelListener(cancelListener)
                .create();
        dialog.show();
    }

    /**
     * Inflating with a null parent drops the layout_* attributes on the layout's root, so the
     * child gets the container's default parameters; each call adds one more child and overwrites
     * selected.
     */
    public void inflateContentView(int layoutId, String selection) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View child = inflater.inflate(layoutId, null);
        contentView.addView(child);
        selected = selection;
        setSelectedButton();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Acts on the CAMERA entry only for the CODE_CAMERA_QR request; it checks the grant
        // through cameraPermissionCheck rather than grantResults, and also requires CAMERA to be
        // the first requested permission.
        for (int i = 0; i < permissions.length; i++) {

            if (permissions[i].equalsIgnoreCase(Manifest.permission.CAMERA) && requestCode == AppUtils.CODE_CAMERA_QR) {
                if (AppUtils.cameraPermissionCheck(this) && permissions[0].equalsIgnoreCase(Manifest.permission.CAMERA)) {
                    Intent i1 = new Intent(this, QRScreen.class);
                    // The scanner is started for a result using QRActivity's request code, so its
                    // result comes back through this activity's onActivityResult.
                    startActivityForResult(i1, QRActivity.QR_SCANNER_ACTIVITY_RESULT_CODE);
                } else {
                    AppUtils.showCustomAlert(this, R.string.error, R.string.permission_error);
                }
            }
        }
    }



}
