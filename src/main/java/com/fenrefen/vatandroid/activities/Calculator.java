/*
 * Turns a typed amount into a multiplied total and shows it in an alert, as one screen of the
 * bottom-bar activity family. onCreate inflates the layout into the base activity and wires both
 * buttons to the shared onClick. It also adds a keyboard listener that hides the tab bar while
 * typing. calculateVat reads the field, multiplies the value by 1.15 and formats the result to at
 * most two decimals. clear resets the field and runs on every resume, so the screen always reopens
 * empty, and the input is capped to about 70% of the screen width.
 */
package com.fenrefen.vatandroid.activities;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rw.keyboardlistener.KeyboardUtils;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class Calculator extends BottomBarActivity {
    EditText et_totalPurchases;
    Button calVat, delVat;
    RelativeLayout tabBar;
    /**
     * Holds the last parsed input; only calculateVat writes it.
     */
    Double totalTaxablePurchases;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_calculator, "calculator");
        initToolbar(getString(R.string.title_activity_vat_calculator));
        hideToolbarButtonLeft();

        et_totalPurchases = (EditText) findViewById(R.id.et_totalPurchases);
        calVat = (Button) findViewById(R.id.calVat);
        delVat = (Button) findViewById(R.id.delVat);


        // Both buttons route to onClick below, which dispatches on the view id.
        delVat.setOnClickListener(this);
        calVat.setOnClickListener(this);


        tabBar = (RelativeLayout) findViewById(R.id.tabBar);

        hideBottomNav();
        getWindowHeightAndWidth();

    }

    private void hideBottomNav() {

        // Looked up again here, so the listener has the tab bar even when this method is called on
        // its own.
        tabBar = (RelativeLayout) findViewById(R.id.tabBar);

        // While the soft keyboard is up the tab bar is GONE, which frees its space for the input;
        // it comes back when the keyboard closes.
        KeyboardUtils.addKeyboardToggleListener(Calculator.this, new KeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                if (isVisible) {
                    tabBar.setVisibility(View.GONE);
                } else {
                    tabBar.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, so its own bottom-bar buttons keep working; ids not
        // listed here fall through the switch untouched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.calVat:
                calculateVat();
                break;
            case R.id.delVat:
                clear();
                break;

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so any value left from before a pause is wiped.
        clear();
    }

    private void calculateVat() {
        // A lone "." would make Double.parseDouble throw, so it is rejected together with empty
        // text.
        if (!et_totalPurchases.getText().toString().isEmpty() && !et_totalPurchases.getText().toString().equals(".")) {
            totalTaxablePurchases = Double.parseDouble(et_totalPurchases.getText().toString());
            DecimalFormat df = new DecimalFormat("#.##");
            // For example, 100 gives about 115.0, which the "#.##" pattern prints as "115"; 20.01
            // gives about 23.0115, printed as "23.01".
            double calculated = totalTaxablePurchases * 1.15;
            SpannableString sp = new SpannableString("" + (df.format(calculated)));
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_yellow)), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AppUtils.showCustomAlert(Calculator.this, getString(R.string.title_total_value), " " + sp.toString() + " " + getString(R.string.currency));

        } else {
            Toast.makeText(Calculator.this, "فضلاً أدخل قيمة", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Scales by 10^places, rounds to a whole long and scales back: round(1.25, 1) gives 12.5, then
     * 13, then 1.3. A negative number of places is refused.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    public void clear() {
        // The hint depends on the shared language flag.
        if (Shared.get().isArabic) {
            et_totalPurchases.setHint("..");
        } else {
            et_totalPurchases.setHint("00");
        }
        et_totalPurchases.setText("");
    }

    public Float getDouble(String text) {
        Float value = 0.0f;
        DecimalFormat df = new DecimalFormat("#.######");
        df.setRoundingMode(RoundingMode.CEILING);
        try {
            // If parsing fails, the result stays at 0.0.
            value = (float) Math.ceil(Float.parseFloat(text) * 100000) / 100000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public void getWindowHeightAndWidth() {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The width in dp is the pixel width divided by the density.
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;

        dpWidth = (float) (dpWidth * 0.7);

        // Convert the dps to pixels
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. With 1080 px at density 3
        // this gives 360 dp, then 252 dp, then 756 px.
        int pixels = (int) (dpWidth * scale + 0.5f);

        et_totalPurchases.setMaxWidth(pixels);
    }
}
