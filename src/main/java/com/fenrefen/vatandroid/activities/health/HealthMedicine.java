/*
 * Shows the details of one medicine, passed as JSON in the "medicine" Intent extra. initViews
 * parses that extra and binds the text views. onCreate then uses the commercial name as the
 * toolbar title and fills each field. A field gets a not-provided hint when its value is empty or
 * a single space.
 */
package com.fenrefen.vatandroid.activities.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.activities.AnimationBaseActivity;
import com.fenrefen.vatandroid.model.Medicine;

public class HealthMedicine extends AnimationBaseActivity implements View.OnClickListener {
    /**
     * Parsed in initViews, so onCreate may read it only after that call.
     */
    Medicine medicine;
    TextView commercial_name;
    TextView trade_name_text;
    TextView registration_no;
    TextView size_text;
    TextView pharmaceutical_text;
    TextView concentration_unit;
    TextView price;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_medicine);
        initViews();

        // If parsing yields null, no field is filled and the toolbar title is not set.
        if (medicine != null) {
            initToolbar(medicine.getCommercial_name());


            // Each field counts as missing only when it is empty or exactly one space; longer runs
            // of blanks are shown as text.
            if (!medicine.getCommercial_agent().isEmpty() && !medicine.getCommercial_agent().equals(" "))
                trade_name_text.setText(medicine.getCommercial_agent());
            else
                trade_name_text.setHint(getResources().getString(R.string.not_provided));


            if (!medicine.getPharmaceutical_form().isEmpty() && !medicine.getPharmaceutical_form().equals(" "))
                pharmaceutical_text.setText(medicine.getPharmaceutical_form());
            else
                pharmaceutical_text.setHint(getResources().getString(R.string.not_provided));


            // Size falls back in order: first the size plus its unit (for example "5" and "ml"
            // give "5 ml"), then the container size, then the hint. The container-size test checks
            // only for emptiness, so a single space there is shown as it is.
            if (!medicine.getSize().isEmpty() && !medicine.getSize().equals(" "))
                size_text.setText(medicine.getSize() + " " + medicine.getSize_unit());
            else if (!medicine.getContainer_size().isEmpty())
                size_text.setText(medicine.getContainer_size());
            else
                size_text.setHint(getResources().getString(R.string.not_provided));

            if (!medicine.getPrice().isEmpty() && !medicine.getPrice().equals(" "))
                    price.setText(medicine.getPrice());
            else
                    price.setHint(getResources().getString(R.string.not_provided));

            if (!medicine.getConcentration_and_unit().isEmpty() && !medicine.getConcentration_and_unit().equals(" "))
                concentration_unit.setText(medicine.getConcentration_and_unit());
            else
                concentration_unit.setHint(getResources().getString(R.string.not_provided));


            if (!medicine.getCommercial_name().isEmpty() && !medicine.getCommercial_name().equals(" "))
                commercial_name.setText(medicine.getCommercial_name());
            else
                commercial_name.setHint(getResources().getString(R.string.not_provided));

            if (!medicine.getRegistration_number().isEmpty() && !medicine.getRegistration_number().equals(" "))
                registration_no.setText(medicine.getRegistration_number());
            else
                registration_no.setHint(getResources().getString(R.string.not_provided));

        }
    }

    private void initViews() {

        Intent intent = getIntent();
        // The extras bundle must exist; Gson turns the JSON string into a Medicine.
        medicine = new Gson().fromJson(intent.getExtras().getString("medicine"), Medicine.class);
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        commercial_name = (TextView) findViewById(R.id.commercial_name);
        trade_name_text = (TextView) findViewById(R.id.trade_name_text);
        registration_no = (TextView) findViewById(R.id.registration_no);
        size_text = (TextView) findViewById(R.id.size_text);
        pharmaceutical_text = (TextView) findViewById(R.id.pharmaceutical_text);
        concentration_unit = (TextView) findViewById(R.id.concentration_unit);
        price = (TextView) findViewById(R.id.price);
    }




    @Override
    public void onClick(View v) {

        // Only the left toolbar button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.toolbar_button_1:
                this.finish();
                break;


        }
    }
}
