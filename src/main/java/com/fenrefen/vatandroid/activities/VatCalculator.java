/*
 * A VAT calculator over four amount fields: taxable and non-taxable sales and purchases.
 * calculateVat parses each field through getDouble and takes 15% of taxable sales minus 15% of
 * taxable purchases; non-taxable amounts are multiplied by zero. A positive result is shown as a
 * liability, a negative one as an asset in absolute value, and zero as a combined message. Every
 * onResume calls clear, which empties the fields and sets hints by Shared.get().isArabic.
 * getWindowHeightAndWidth caps each field's width at about 70% of the screen.
 */
package com.fenrefen.vatandroid.activities;

import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;

import java.text.DecimalFormat;

public class VatCalculator extends AnimationBaseActivity implements View.OnClickListener {

    EditText taxableS, taxableP, nonTaxableS, nonTaxableP;
    Button calVat, delVat;
    /**
     * Hold the last parsed inputs; only calculateVat writes them.
     */
    double taxableSale, nonTaxableSale, taxablePurchase, nonTaxablePurchase;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vat_calculator);
        initToolbar(getString(R.string.menu_company_calculator));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        taxableS = (EditText) findViewById(R.id.taxable);
        taxableP = (EditText) findViewById(R.id.pTaxable);
        nonTaxableS = (EditText) findViewById(R.id.nonTaxable);
        nonTaxableP = (EditText) findViewById(R.id.pNonTaxable);
        calVat = (Button) findViewById(R.id.calVat);
        delVat = (Button) findViewById(R.id.delVat);
        delVat.setOnClickListener(this);
        calVat.setOnClickListener(this);
        getWindowHeightAndWidth();
    }


    /**
     * Maps null, empty or a lone "." to 0 so a blank field counts as zero. Any other text goes to
     * Double.parseDouble, which throws NumberFormatException on non-numeric input such as "1.2.3";
     * this method does not catch it.
     */
    public double getDouble(String price) {

        double value;

        if (price == null || price.equals("") || price.equals("."))
            value = 0;
        else
            value = Double.parseDouble(price);

        return value;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calVat:
                calculateVat();
                break;
            case R.id.delVat:
                clear();
                break;
            // With no break here, control falls into default, which only breaks.
            case R.id.toolbar_button_1:
                onBackPressed();
            default:
                break;
        }

    }

    private void calculateVat() {


        taxableSale = getDouble(taxableS.getText().toString());
        nonTaxableSale = getDouble(nonTaxableS.getText().toString());
        taxablePurchase = getDouble(taxableP.getText().toString());
        nonTaxablePurchase = getDouble(nonTaxableP.getText().toString());


        // Example: taxable sales 1000 and taxable purchases 400 give 150 - 60 = 90, shown as a
        // liability of 90.
        double cal1 = taxableSale * 0.15 + nonTaxableSale * 0.00;
        double cal2 = taxablePurchase * 0.15 + nonTaxablePurchase * 0.00;
        double calculated = cal1 - cal2;

        // "#.##" keeps at most two decimals and drops trailing zeros, so 90.0 prints as "90" and
        // 12.5 as "12.5".
        DecimalFormat df = new DecimalFormat("#.##");
        // An exact zero arises when, for example, taxable sales and taxable purchases are equal,
        // since the non-taxable fields add nothing.
        if (calculated == 0) {
            if (Shared.get().isArabic)
                AppUtils.showCustomAlert(VatCalculator.this, getString(R.string.vat_asset_liab), " . " + getString(R.string.currency));
            else
                AppUtils.showCustomAlert(VatCalculator.this, getString(R.string.vat_asset_liab), " 0 " + getString(R.string.currency));
        } else if (calculated < 0) {
            // A negative result means purchase VAT exceeds sales VAT. Example: sales 200 and
            // purchases 500 give 30 - 75 = -45, shown as an asset of 45.
            calculated = Math.abs(calculated);
            SpannableString sp = new SpannableString("" + df.format(calculated));
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_yellow)), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AppUtils.showCustomAlert(VatCalculator.this, getString(R.string.vat_asset), " " + sp.toString() + " " + getString(R.string.currency));
        } else {
            SpannableString sp = new SpannableString("" + df.format(calculated));
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_yellow)), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AppUtils.showCustomAlert(VatCalculator.this, getString(R.string.vat_liab), " " + sp.toString() + " " + getString(R.string.currency));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing on each resume means entered amounts do not survive leaving and returning to
        // the screen.
        clear();
    }

    public void clear() {
        if (Shared.get().isArabic) {
            taxableP.setHint("..");
            taxableS.setHint("..");
            nonTaxableS.setHint("..");
            nonTaxableP.setHint("..");
        } else {
            taxableS.setHint("00");
            taxableP.setHint("00");
            nonTaxableS.setHint("00");
            nonTaxableP.setHint("00");
        }

        taxableS.setText("");
        taxableP.setText("");
        nonTaxableS.setText("");
        nonTaxableP.setText("");
    }

    public void getWindowHeightAndWidth() {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // Converts the screen width to dp, then scales it to 70%.
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        dpWidth *= 0.7;

        float scale = getResources().getDisplayMetrics().density;
        // Converts back to pixels with rounding. Example: 1080 px at density 3 gives 360 dp, then
        // 252 dp, then 756.5 truncated to 756 px.
        int pixels = (int) (dpWidth * scale + 0.5f);

        taxableP.setMaxWidth(pixels);
        nonTaxableP.setMaxWidth(pixels);
        taxableS.setMaxWidth(pixels);
        nonTaxableS.setMaxWidth(pixels);
    }
}
