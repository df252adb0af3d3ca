// Stand-in for Google Maps (play-services-maps): the served client draws nothing and never calls
// onMapReady without the Google Play services app, a host that is not here, so a plain map is used.
// The stand-in map has no gestures, zoom controls or toolbar, so these settings change nothing.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setScrollGesturesEnabled(boolean enabled) { }

    public void setZoomGesturesEnabled(boolean enabled) { }

    public void setZoomControlsEnabled(boolean enabled) { }

    public void setMapToolbarEnabled(boolean enabled) { }
}
