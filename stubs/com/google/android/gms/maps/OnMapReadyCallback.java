// Stand-in for Google Maps (play-services-maps): the served client draws nothing and never calls
// onMapReady without the Google Play services app, a host that is not here, so a plain map is used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
