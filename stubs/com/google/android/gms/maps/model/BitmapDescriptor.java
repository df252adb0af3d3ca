// Stand-in for Google Maps (play-services-maps): the served client draws nothing and never calls
// onMapReady without the Google Play services app, a host that is not here, so a plain map is used.
// A marker icon; the stand-in map draws plain dots, so it carries nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
