// Stand-in for Google Maps (play-services-maps): the served client draws nothing and never calls
// onMapReady without the Google Play services app, a host that is not here, so a plain map is used.
// A marker on the map at a position; remove() takes it off the map.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

public final class Marker {
    private final LatLng position;
    private final List<Marker> markers;
    private final View mapView;

    /** Made by GoogleMap.addMarker: the map's marker list and its view, redrawn on remove(). */
    public Marker(LatLng position, List<Marker> markers, View mapView) {
        this.position = position;
        this.markers = markers;
        this.mapView = mapView;
    }

    public LatLng getPosition() { return position; }

    public void remove() {
        markers.remove(this);
        mapView.invalidate();
    }
}
