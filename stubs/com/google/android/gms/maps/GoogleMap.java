// Stand-in for Google Maps (play-services-maps): the served client draws nothing and never calls
// onMapReady without the Google Play services app, a host that is not here, so a plain map is used.
// The map keeps its markers, camera (target and zoom), style and click listener. Its view draws
// the markers as red dots on a plain background, placed around the camera target at
// 256 * 2^zoom / 360 pixels per degree, or more where the view is taller than the world's 170
// degrees (+-85) at that zoom; a tap on the view reaches the OnMapClickListener with the LatLng
// under the finger, on the globe: the longitude wraps round to within +-180 and the latitude stays
// within +-85, where a map's world ends. The camera moves at once (animateCamera does not animate).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    final View view;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private MapStyleOptions style;
    private OnMapClickListener clickListener;

    GoogleMap(Context context) {
        view = new MapView(context);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), markers, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) target = update.target;
        if (!Float.isNaN(update.zoom)) zoom = update.zoom;
        view.invalidate();
    }

    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    /**
     * Always 21 here. In Google Maps the maximum depends on the map type and the place shown.
     */
    public float getMaxZoomLevel() { return 21; }

    public void setMapStyle(MapStyleOptions style) { this.style = style; }

    /** The stand-in has no location source, so there is no my-location dot to show. */
    public void setMyLocationEnabled(boolean enabled) { }

    public void setOnMapClickListener(OnMapClickListener listener) { clickListener = listener; }

    public UiSettings getUiSettings() { return uiSettings; }

    private class MapView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context) {
            super(context);
            paint.setColor(Color.RED);
        }

        private float pixelsPerDegree() { return Math.max((float) (256 * Math.pow(2, zoom) / 360), getHeight() / 170f); }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xFFE8E4DC);
            for (Marker marker : markers) {
                LatLng p = marker.getPosition();
                canvas.drawCircle(getWidth() / 2f + (float) (p.longitude - target.longitude) * pixelsPerDegree(),
                        getHeight() / 2f - (float) (p.latitude - target.latitude) * pixelsPerDegree(), 12, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Any lifted finger counts as a click, even after a drag. Google Maps reports only
            // taps and pans on a drag.
            if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
                double latitude = target.latitude - (event.getY() - getHeight() / 2f) / pixelsPerDegree();
                double longitude = target.longitude + (event.getX() - getWidth() / 2f) / pixelsPerDegree();
                clickListener.onMapClick(new LatLng(Math.max(-85, Math.min(85, latitude)), ((longitude + 180) % 360 + 360) % 360 - 180));
            }
            return true;
        }
    }
}
