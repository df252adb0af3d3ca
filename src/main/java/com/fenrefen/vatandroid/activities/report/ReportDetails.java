/*
 * Shows one already-loaded report for reading: its text fields, a horizontal attachment list and a
 * map pin. Intent extras give a position and an open/closed flag, which pick the report from the
 * opened or closed list in shared state. Each missing value gets a "not provided" hint, and an
 * empty reply hides the reply card. onCreate requests the map before the fields are filled;
 * onMapReady then parses the location that setFieldsValue stored, places a marker and zooms in
 * with gestures disabled.
 */
package com.fenrefen.vatandroid.activities.report;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.activities.AnimationBaseActivity;
import com.fenrefen.vatandroid.adapter.ReportAttachmentAdapter;
import com.fenrefen.vatandroid.model.ReportRequest;

import java.util.ArrayList;

public class ReportDetails extends AnimationBaseActivity implements View.OnClickListener, OnMapReadyCallback {

    TextView reportCompanyName, reportTaxNumber, reportType, description, districtAddress, districtStreet, regionAddress, townAddress, tin, reply;
    ImageView iv_description;
    RelativeLayout layout_reply;
    RecyclerView listAttachments;
    GoogleMap mGoogleMap;
    CardView replayLayout;
    /**
     * Both are read from the extras and together choose which list and index setFieldsValue reads.
     */
    boolean isOpen = false;
    int itemPostion;
    /**
     * Raw location text copied in setFieldsValue and parsed in onMapReady; it stays null if no
     * report was shown.
     */
    String location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_details);
        initViews();
        setAdapter();
        getExtarData();
    }

    private void setAdapter() {
        ArrayList<String> list = new ArrayList<>();
        list.add("test");
        list.add("test");
        list.add("test");
        list.add("test");
        list.add("test");
        // Attachments scroll horizontally in a single row.
        listAttachments.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        listAttachments.setAdapter(new ReportAttachmentAdapter(this, list));
    }

    private void initViews() {
        initToolbar(getString(R.string.report_detail_tiltle));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        reportCompanyName = findViewById(R.id.report_company_name);
        reportTaxNumber = findViewById(R.id.tax_number);
        listAttachments = findViewById(R.id.listAttachments);
        reportType = findViewById(R.id.report_type);
        description = findViewById(R.id.description);
        districtAddress = findViewById(R.id.districtAddress);
        districtStreet = findViewById(R.id.districtStreet);
        regionAddress = findViewById(R.id.regionAddress);
        townAddress = findViewById(R.id.townAddress);
        tin = findViewById(R.id.tin);
        reply = findViewById(R.id.reply);
        replayLayout = findViewById(R.id.reply_field);
        iv_description = findViewById(R.id.iv_description);
        layout_reply = findViewById(R.id.layout_reply);
        // Arabic uses a separate description icon; otherwise the layout's own icon is kept.
        if (Shared.get().isArabic) {
            iv_description.setImageDrawable(getResources().getDrawable(R.drawable.reports_description_a_icon));
        }
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map is delivered later through onMapReady, with this activity as the callback.
        mapFragment.getMapAsync(this);

    }


    public void getExtarData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing keys fall back to Bundle defaults, position 0 and closed. Without any
            // extras, setFieldsValue is skipped and every field keeps its layout text.
            this.itemPostion = bundle.getInt(MyReport.POSITION);
            this.isOpen = bundle.getBoolean(MyReport.ISOPEN);
            setFieldsValue();
        }

    }

    public void setFieldsValue() {
        if (Shared.get().getReports != null && Shared.get().getReports.data != null) {
            ReportRequest report;
            // The opened list is used only when it exists and isOpen is true. Example: isOpen true
            // with a null opened list still reads closed.get(itemPostion).
            if (Shared.get().getReports.data.getOpened() != null && isOpen)
                report = Shared.get().getReports.data.getOpened().get(itemPostion);
            else
                report = Shared.get().getReports.data.getClosed().get(itemPostion);
            // Each field below follows one pattern: show the value when non-empty, else set the
            // not_provided hint so the blank view still reads as missing.
            if (report != null) {
                if (report.getCategory() != null && !report.getCategory().isEmpty())
                    reportType.setText(report.getCategory());
                else
                    reportType.setHint(R.string.not_provided);
                if (report.getVat_number() != null && !report.getVat_number().isEmpty())
                    reportTaxNumber.setText(report.getVat_number());
                else
                    reportTaxNumber.setHint(R.string.not_provided);
                if (report.getCompany_name() != null && !report.getCompany_name().isEmpty())
                    reportCompanyName.setText(report.getCompany_name());
                else
                    reportCompanyName.setHint(R.string.not_provided);
                // Copied without a check; onMapReady filters out null, empty and the not_provided
                // text.
                location = report.getLocation();
                if (report.getMessage() != null && !report.getMessage().isEmpty())
                    description.setText(report.getMessage());
                else
                    description.setHint(R.string.not_provided);
                if (report.getDistrict() != null && !report.getDistrict().isEmpty())
                    districtAddress.setText(report.getDistrict());
                else
                    districtAddress.setHint(R.string.not_provided);
                if (report.getStreet() != null && !report.getStreet().isEmpty())
                    districtStreet.setText(report.getStreet());
                else
                    districtStreet.setHint(R.string.not_provided);
                // The reply is the only value that hides its whole card instead of getting a hint.
                if (report.getReply() != null && !report.getReply().equals(""))
                    reply.setText(report.getReply());
                else {
                    replayLayout.setVisibility(View.GONE);
                }
                // The region always shows the Arabic name field, whatever the current language.
                if (report.getRegionNameAr() != null && !report.getRegionNameAr().isEmpty())
                    regionAddress.setText(report.getRegionNameAr());
                else
                    regionAddress.setHint(R.string.not_provided);
                if (report.getCity() != null && !report.getCity().isEmpty())
                    townAddress.setText(report.getCity());
                else
                    townAddress.setHint(R.string.not_provided);
                if (report.getTIN() != null && !report.getTIN().isEmpty())
                    tin.setText(report.getTIN());
                else
                    tin.setHint(R.string.not_provided);
            }


        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_button_1:
                finish();
                break;

        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        // The custom look comes from the map_style raw resource.
        mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));

        // Scroll and zoom gestures, zoom buttons and the map toolbar are all turned off, so the
        // map only shows the pinned spot.
        mGoogleMap.getUiSettings().setScrollGesturesEnabled(false);
        mGoogleMap.getUiSettings().setZoomGesturesEnabled(false);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

        // Any parse problem, such as text without a comma or a non-numeric part, is caught and
        // logged, leaving the map without a marker.
        try{
            // location is stored as "latitude,longitude"
            if (location != null && !location.isEmpty() && !location.equals(getString(R.string.not_provided))){
                String[] mylocation = location.split(",");
                // Each part is parsed as a Float and widened to double; parts after the second are
                // ignored. Example: "10.5,20.25" puts the pin at latitude 10.5, longitude 20.25.
                setMarkerOnLocation(Float.valueOf(mylocation[0]),Float.valueOf(mylocation[1]));
            }

        }
        catch(Exception e){
            Log.d("LocationError:","Location is:"+location+"Exception is: " + e.toString());
        }


    }

    void setMarkerOnLocation(double latitute, double longitude) {
        // Does nothing until onMapReady has stored the map.
        if (mGoogleMap != null) {
            LatLng latLng = new LatLng(latitute, longitude);

            MarkerOptions markerOption = new MarkerOptions().position(latLng).title(getString(R.string.report_location));
            mGoogleMap.addMarker(markerOption);
            // The camera jumps to the point first, then animates to zoom level 16 around it.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        }

    }
}
