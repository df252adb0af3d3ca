/*
 * Lets the user check a VAT registration by scanning a code or by typing a number, then passes the
 * value to DetailsActivity once a text challenge is passed. A typed number is checked in onClick
 * against the type chosen from a CR/TIN dropdown: 10 characters for CR, 15 for TIN. A scan starts
 * QRScreen for a result, and onActivityResult reads its "result" and "type" extras. Both paths
 * meet in showRecaptcha, whose confirm button calls startDetailActivity. The qrScanner flag, set
 * on each path just before showRecaptcha, decides which intent is built.
 */
package com.fenrefen.vatandroid.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.codeogenic.checkablebutton.CheckableButton;
import com.rw.keyboardlistener.KeyboardUtils;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;

public class QRActivity extends BottomBarActivity{
    Button bt_qrScanner;
    LinearLayout layout_dropdown,layout_type;
    TextView tv_type;
    ImageButton ib_selector;
    RelativeLayout layout_cr,layout_tin;
    CheckableButton bt_cr,bt_tin;
    EditText number;
    String randomString;
    /**
     * Set to true by a successful scan result and back to false by a typed submission, so
     * startDetailActivity sends each as what it is.
     */
    Boolean qrScanner=false;
    /**
     * Request code for QRScreen; onActivityResult acts only on this code paired with RESULT_OK, so
     * a scanner closed without setting a result is ignored.
     */
    public static int QR_SCANNER_ACTIVITY_RESULT_CODE=100;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_qr,"QR");

        TextView textView =initToolbar(getString(R.string.vat_registration_verification_service));
        // Only Arabic gets a smaller toolbar title; other languages keep the size initToolbar
        // gives.
        if (Shared.get().isArabic == true) {
            textView.setTextSize(16);
        }

        hideToolbarButtonLeft();
        hideToolbarButtonRight();
        // Installs a keyboard listener that hides the tab bar only while the soft keyboard is
        // shown.
        hideBottomNav();

        initViews();

    }

    private void initViews() {
        bt_qrScanner = (Button) findViewById(R.id.bt_qrScanner);
        layout_dropdown = (LinearLayout) findViewById(R.id.layout_dropdown);
        tv_type = (TextView) findViewById(R.id.tv_type);
        ib_selector = (ImageButton) findViewById(R.id.ib_selector);
        layout_cr = (RelativeLayout) findViewById(R.id.layout_cr);
        layout_tin = (RelativeLayout) findViewById(R.id.layout_tin);
        bt_cr = (CheckableButton) findViewById(R.id.bt_selectedCR);
        bt_tin = (CheckableButton) findViewById(R.id.bt_selectedTIN);
        layout_type = (LinearLayout) findViewById(R.id.layout_type);
        number = (EditText) findViewById(R.id.number);


        findViewById(R.id.bt_submit).setOnClickListener(this);
        ib_selector.setOnClickListener(this);
        bt_qrScanner.setOnClickListener(this);
        layout_cr.setOnClickListener(this);
        layout_tin.setOnClickListener(this);
        layout_type.setOnClickListener(this);
        number.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        switch (v.getId()){
            case R.id.bt_qrScanner:

                // A scan needs a connection first, then the camera permission; with no connection
                // only the error shows and no permission is requested.
                if (AppUtils.isInternetConnected(this)) {
                    if(AppUtils.cameraPermissionCheck(QRActivity.this)) {
                        startActivityForResult(new Intent(QRActivity.this, QRScreen.class), QR_SCANNER_ACTIVITY_RESULT_CODE);
                    } else {
                        // The scanner opens from onRequestPermissionsResult once it is granted.
                        AppUtils.askForCameraPermission(QRActivity.this);
                    }
                } else {
                    AppUtils.showCustomAlert(QRActivity.this,R.string.error,R.string.error_check_internet);
                }

                break;
            // The type row and the arrow button toggle the same dropdown; a visibility other than
            // GONE or VISIBLE leaves it unchanged.
            case R.id.layout_type:
                if (layout_dropdown.getVisibility() == View.GONE) {
                    openDropDown();
                } else if (layout_dropdown.getVisibility() == View.VISIBLE) {
                    closeDropDown();
                }
                break;
            case R.id.ib_selector:
                if (layout_dropdown.getVisibility() == View.GONE) {
                    openDropDown();
                } else if (layout_dropdown.getVisibility() == View.VISIBLE) {
                    closeDropDown();
                }
                break;
            // Tapping the number field folds the type list away.
            case R.id.number:
                closeDropDown();
                break;
            // CR and TIN act as a radio pair: the other button is unchecked, and the chosen label
            // is written into tv_type, which bt_submit and startDetailActivity later read as the
            // selected type.
            case R.id.layout_cr:
                if (bt_tin.isChecked()) {
                    bt_tin.setChecked(false);
                }
                bt_cr.setChecked(true);
                closeDropDown();
                tv_type.setText(getString(R.string.cr));
                break;
            case R.id.layout_tin:
                if (bt_cr.isChecked()) {
                    bt_cr.setChecked(false);
                }
                bt_tin.setChecked(true);
                closeDropDown();
                tv_type.setText(getString(R.string.tin));
                break;
            // Checks run in order and stop at the first failure: type chosen, number present,
            // length matching the type, then connection. For example, TIN with a 14-character
            // number shows title_trn_error, while CR with 10 characters goes on to the connection
            // check.
            case R.id.bt_submit:
                if (tv_type.getText().toString().isEmpty()){
                    AppUtils.showCustomAlert(this,R.string.error,R.string.error_select_type);
                } else if(number.getText().toString().isEmpty()) {
                    AppUtils.showCustomAlert(this, R.string.error, R.string.error_enter_number);
                } else if(number.getText().toString().length()!=15 && tv_type.getText().toString().equalsIgnoreCase(getString(R.string.tin))){
                    AppUtils.showCustomAlert(this, R.string.error, R.string.title_trn_error);
                } else if(number.getText().toString().length()!=10 && tv_type.getText().toString().equalsIgnoreCase(getString(R.string.cr))){
                    AppUtils.showCustomAlert(this, R.string.error, R.string.title_cr_error);
                }else  if (!AppUtils.isInternetConnected(this)) {
                    AppUtils.showCustomAlert(this, R.string.error, R.string.error_check_internet);
                } else {

                    // here is Captcha functionality; a typed number is no scanned one
                    qrScanner=false;
                    // The type argument is empty because only a scan supplies one; on this path
                    // startDetailActivity ignores both arguments and reads the fields itself.
                    showRecaptcha(number.getText().toString(),"");

                }
                break;

        }
    }

    /**
     * closeDropDown and openDropDown keep the arrow icon in step with the list's visibility, which
     * the toggle cases read to choose the next action.
     */
    private void closeDropDown() {
        ib_selector.setImageResource(R.drawable.main_menu_expand_off_icon);
        layout_dropdown.setVisibility(View.GONE);
    }

    private void openDropDown() {
        ib_selector.setImageResource(R.drawable.main_menu_expand_on_icon);
        layout_dropdown.setVisibility(View.VISIBLE);
    }

    private void hideBottomNav() {
        final RelativeLayout tabBar= (RelativeLayout) findViewById(R.id.tabBar);
        KeyboardUtils.addKeyboardToggleListener(this, new KeyboardUtils.SoftKeyboardToggleListener()
        {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible)
            {
                if (isVisible){
                    tabBar.setVisibility(View.GONE);
                }else {
                    tabBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shows a dialog with a random six-character challenge in a font loaded from assets, and calls
     * startDetailActivity(data, type) only when the typed code matches. The challenge is kept in
     * the randomString field, so each new call or refresh replaces the value the confirm button
     * compares against.
     */
    void showRecaptcha(final String data, final String type) {
       final  Typeface font_1 = Typeface.createFromAsset(getAssets(), "SqueakyChalkSound.ttf");
        android.app.AlertDialog.Builder dialogBuilder;
        dialogBuilder = new android.app.AlertDialog.Builder(this);
        View inflatedLayout = getLayoutInflater().inflate(R.layout.layout_recaptcha, null);
        dialogBuilder.setView(inflatedLayout);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setLayout(200, 250);
        final TextView textView = (TextView) inflatedLayout.findViewById(R.id.tv_string);
        randomString = AppUtils.randomAlphaNumeric(6);
        textView.setText(randomString);
        textView.setTypeface(font_1);
        alertDialog.show();
        final   ImageButton ib_send = (ImageButton) inflatedLayout.findViewById(R.id.ib_tick);
        final  EditText et_code = (EditText) inflatedLayout.findViewById(R.id.et_code);
        ImageButton ib_refresh = (ImageButton) inflatedLayout.findViewById(R.id.ib_refresh);
        et_code.setTextColor(getResources().getColor(R.color.theme_grey));
        et_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_code.setTextColor(getResources().getColor(R.color.theme_grey));
            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            // count is the number of characters inserted by this one change, so the text turns red
            // only when a single change adds more than six, such as a paste; any other edit sets
            // it back to grey.
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (count > 6) {
                    et_code.setTextColor(Color.RED);
                } else {
                    et_code.setTextColor(getResources().getColor(R.color.theme_grey));
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Refresh draws a new challenge and clears the entry, so an answer typed for the old one
        // can't be confirmed.
        ib_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                randomString = AppUtils.randomAlphaNumeric(6);
                textView.setText(randomString);
                et_code.setText("");
            }
        });
        ib_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matching ignores case: with the challenge "aB3x9Q", typing "AB3X9Q" passes. On a
                // mismatch the dialog stays open and the entry stays red until the next edit or
                // tap.
                if (et_code.getText().toString().toLowerCase().equalsIgnoreCase(randomString.toLowerCase())) {
                    alertDialog.dismiss();
                    startDetailActivity(data,type);

                } else {

                    et_code.setTextColor(Color.RED);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Marks the flow as scanned before the challenge, so startDetailActivity forwards the
        // scanner's text and type unchanged.
        if(requestCode==QR_SCANNER_ACTIVITY_RESULT_CODE && resultCode==RESULT_OK) {
            qrScanner=true;
            String result=data.getStringExtra("result");
            String type=data.getStringExtra("type");
            showRecaptcha(result,type);
        }
    }

    /**
     * Runs after the challenge passes. A scan sends its text as "data" and its type ("QR" or
     * "NUMBER") as the intent action. A typed entry re-reads the number field and sends type "2"
     * for CR, or "3" for any other label, which after validation means TIN.
     */
    void startDetailActivity(String data, String type) {
       // captcha success

        if(qrScanner==true) {
            Intent intent =new Intent(getApplicationContext(), DetailsActivity.class);
            intent.setAction(type);
            intent.putExtra("data", data);
            startActivity(intent);
        } else {
            if(tv_type.getText().toString().equalsIgnoreCase(getString(R.string.cr))){
                Intent intent =new Intent(getApplicationContext(), DetailsActivity.class);
                intent.putExtra("data", number.getText().toString());
                intent.putExtra("type", "2");
                startActivity(intent);
            } else {
                Intent intent =new Intent(getApplicationContext(), DetailsActivity.class);
                intent.putExtra("data", number.getText().toString());
                intent.putExtra("type", "3");
                startActivity(intent);
            }
        }
    }

}
