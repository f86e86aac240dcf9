// Stand-in for the Google Play services class LatLngBounds (com.google.android.gms.maps.model.LatLngBounds):
// a plain replacement so the app runs without Play services. Not Google's code.
package com.google.android.gms.maps.model;

/** A rectangle given by its south-west and north-east corners. */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
