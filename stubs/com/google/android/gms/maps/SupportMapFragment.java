// Stand-in for Google Maps (play-services-maps): the served client draws nothing and never calls
// onMapReady without the Google Play services app, a host that is not here, so a plain map is used.
// A support Fragment (use it in layouts as <fragment android:name="com.google.android.gms.maps.SupportMapFragment">)
// whose view is the GoogleMap's plain view.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap(inflater.getContext());
        return map.view;
    }

    /** Hands the map to the callback from the main looper, once the fragment's view exists. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        // Unlike the library, any thread may call this, and the callback does not wait for the
        // map.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
