/*
 * Lets the user choose a point on a Google map and hands it back to the caller as a result. The
 * map loads asynchronously. When it is ready, onMapReady styles it, restores any location already
 * stored on Shared's reportRequest, turns on the my-location layer if both location permissions
 * are granted, and installs a tap listener. Each tap replaces all markers with one red marker and
 * records the point. The set button returns latitude and longitude as extras with RESULT_OK. It
 * does nothing until a point is recorded.
 */
package com.fenrefen.vatandroid.activities.report;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.activities.AnimationBaseActivity;

/*
* Is a class to get the location form the user
 */
public class InsertMapsActivity extends AnimationBaseActivity implements LocationListener, OnMapReadyCallback {

    private GoogleMap googleMap;
    /**
     * Stays null until the user taps the map or an earlier report location is restored; until
     * then the set button keeps the map open.
     */
    private LatLng garageLocation;
    Marker marker;
    MarkerOptions markerOption;
    Button btnSetGarageLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_maps);

        btnSetGarageLocation = (Button) findViewById(R.id.btn_set_garage_location);
        initToolbar(getResources().getString(R.string.set_location));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later, so googleMap stays null until then.
        mapFragment.getMapAsync(this);

        btnSetGarageLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (garageLocation == null)
                    return;
                // The starting intent is reused as the result, so its own extras travel back with
                // the coordinates.
                Intent intent = getIntent();
                intent.putExtra("location_lat", garageLocation.latitude);
                intent.putExtra("location_lng", garageLocation.longitude);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /*region : initToolBar
    requires : toolbar test
    result : none, to initilize the tool bar
     */
    @Override
    public TextView initToolbar(String toolbartext) {
        // Overrides the base toolbar. The left button finishes without setResult, so the caller
        // gets the default cancelled result.
        TextView title = (TextView)findViewById(R.id.toolbarTitle);
        title.setText(toolbartext);
        title.setVisibility(View.VISIBLE);
        findViewById(R.id.toolbar_button_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



        return title;
    }
    /*endregion*/

    /*region : onLocationChanged
    requires : location
    result : none, to animate the camera on a certain location
     */
    @Override
    public void onLocationChanged(Location location) {
        double latitute = location.getLatitude();
        double longitude = location.getLongitude();
        LatLng latLng = new LatLng(latitute, longitude);

        // Centres first, then animates the zoom to level 15 around that centre.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        googleMap.getMaxZoomLevel();


    }
    /*endregion*/

    /*region : onMapReady
    requires : google map
    result : none, to initilize the map view
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        MapStyleOptions mapStyle = MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style);
        googleMap.setMapStyle(mapStyle);

        // Runs only after googleMap is assigned, because setMarkerOnLocation does nothing while
        // the map is null.
        setPreviousLocation();

        // The my-location layer is enabled only when both fine and coarse permissions are already
        // granted; no permission is requested here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);

        }

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // clear removes every marker, including a restored one, so only the tapped point
                // stays marked.
                InsertMapsActivity.this.googleMap.clear();
                InsertMapsActivity.this.googleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED
                )));
                garageLocation = latLng;
            }
        });
    }

    /*region : setPreviousLocation
    requires : nothing
    result : none, to set he previous location on the map
     */
    private void setPreviousLocation() {
        // A location from an earlier visit is marked and also becomes garageLocation, so the set
        // button works without a new tap.
        if (Shared.get().reportRequest != null)
            if (Shared.get().reportRequest.getLatLng() != null) {
                double lat = Shared.get().reportRequest.getLatLng().latitude;
                double lng = Shared.get().reportRequest.getLatLng().longitude;

                setMarkerOnLocation(lat, lng);
                garageLocation = Shared.get().reportRequest.getLatLng();
            }

    }
    /*endregion*/

    /*region : setMarkerOnLocation
    requires : latatude , longitude
    result : none, to set the marker on specified location
     */
    void setMarkerOnLocation(double latitute, double longitude) {
        // Writes the coordinates into reportRequest, then reads them back from there for the
        // marker and camera.
        if (googleMap != null) {
            if (Shared.get().reportRequest != null)
                Shared.get().reportRequest.setLatLng(new LatLng(latitute, longitude));

            if (marker != null)
                marker.remove();

            // The first call titles the marker with report_location. Later calls reuse the same
            // options, move them and retitle them "Marker".
            if (markerOption == null)
                markerOption = new MarkerOptions().
                        position(Shared.get().reportRequest.getLatLng()).title(getString(R.string.report_location));
            else
                markerOption.position(Shared.get().reportRequest.getLatLng()).title("Marker");

            marker = googleMap.addMarker(markerOption);
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(Shared.get().reportRequest.getLatLng()));
            // Ends zoomed to level 16 on the location.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(Shared.get().reportRequest.getLatLng(), 16));
        }
    }
    /*endregion*/

}
