// Stand-in for the Google Play services class CameraPosition (com.google.android.gms.maps.model.CameraPosition):
// a plain replacement so the app runs without Play services. Not Google's code.
package com.google.android.gms.maps.model;

/** Where the map's camera points and how far it is zoomed in. */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
