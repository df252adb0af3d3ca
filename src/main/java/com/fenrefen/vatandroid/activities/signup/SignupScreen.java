/*
 * Collects the local part of a mobile number, validates it and hands it to the SMS verification
 * screen. onCreate builds the layout and wires the toolbar "next" button to onClick, which checks
 * the input, then stores the full number in the shared RegisterRequest and starts SmsVerfication.
 * The shared request must be set before that activity starts, because its onCreate reads the
 * mobile number from there.
 */
package com.fenrefen.vatandroid.activities.signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.activities.AnimationBaseActivity;
import com.fenrefen.vatandroid.model.RegisterRequest;

public class SignupScreen extends AnimationBaseActivity implements View.OnClickListener {

    /**
     * Toolbar button relabelled as "next"; it starts the validation and hand-off in onClick.
     */
    Button doneButton;
    EditText et_mobileNumber;
    RelativeLayout progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_screen);
        initViews();
    }

    private void initViews() {
        initToolbar(getString(R.string.enter_account));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        doneButton = (Button) findViewById(R.id.toolbar_button_done);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setText(getString(R.string.next));
        doneButton.setOnClickListener(this);
        et_mobileNumber = (EditText)findViewById(R.id.et_mobileNumber);
        // Loading overlay; this screen never shows it, so it is hidden at once.
        progress = (RelativeLayout)findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.toolbar_button_1:
                finish();
                break;

            case R.id.toolbar_button_done:
                // Checks run in order and the first failure shows its alert: empty input, a
                // leading '0', then any length other than 9. For example "512345678" passes all
                // three, while "0512345678" stops at the leading-zero check.
                if(et_mobileNumber.getText().toString().isEmpty())
                    AppUtils.showCustomAlert(this,R.string.error,R.string.error_enter_mobile);
                else if(et_mobileNumber.getText().toString().charAt(0) == '0')
                    AppUtils.showCustomAlert(this,R.string.error,R.string.error_wrong_phonenumber);
                else if(et_mobileNumber.getText().toString().length() != 9){
                    AppUtils.showCustomAlert(this,R.string.error,R.string.error_wrong_phonenumber);
                }


                else {
                    // Connectivity is checked only once the number is valid, so an offline user
                    // still sees input errors first.
                    if (!AppUtils.isInternetConnected(this)) {
                        AppUtils.showCustomAlert(this, R.string.error, R.string.error_check_internet);
                    }
                    else {
                        closeKeyboard();
                        Intent intent = new Intent(SignupScreen.this, SmsVerfication.class);
                        // The number is sent as country code plus the nine digits; SmsVerfication
                        // reads it from Shared.get().registerRequest, which is set next.
                        intent.putExtra("number",getString(R.string.country_code) + et_mobileNumber.getText().toString());
                        // A fresh RegisterRequest replaces any earlier one, so each attempt starts
                        // with only the mobile number set.
                        Shared.get().registerRequest = new RegisterRequest();
                        Shared.get().registerRequest.setMobile(getString(R.string.country_code) + et_mobileNumber.getText().toString());
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Hides the soft keyboard using the number field's window token before leaving the screen.
     */
    void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_mobileNumber.getWindowToken(), 0);
    }
}
