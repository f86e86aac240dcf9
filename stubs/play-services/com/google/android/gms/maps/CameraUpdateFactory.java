// Stand-in for the Google Play services class CameraUpdateFactory (com.google.android.gms.maps.CameraUpdateFactory):
// a plain replacement so the app runs without Play services. Not Google's code.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
