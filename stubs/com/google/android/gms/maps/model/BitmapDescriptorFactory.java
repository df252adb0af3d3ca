// Stand-in for Google Maps (play-services-maps): the served client draws nothing and never calls
// onMapReady without the Google Play services app, a host that is not here, so a plain map is used.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0f;

    /**
     * The hue is ignored here, unlike the library, which tints the marker with it.
     */
    public static BitmapDescriptor defaultMarker(float hue) { return new BitmapDescriptor(); }
}
