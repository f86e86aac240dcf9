// Stand-in for the Google Play services class BitmapDescriptorFactory (com.google.android.gms.maps.model.BitmapDescriptorFactory):
// a plain replacement so the app runs without Play services. Not Google's code.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
