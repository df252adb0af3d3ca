// Stand-in for Google Maps (play-services-maps): the served client draws nothing and never calls
// onMapReady without the Google Play services app, a host that is not here, so a plain map is used.
// A camera change: a new target and/or a new zoom (NaN keeps the zoom).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
