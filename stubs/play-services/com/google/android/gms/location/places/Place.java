// Stand-in for the Google Play services interface Place (com.google.android.gms.location.places.Place):
// a plain replacement so the app runs without Play services. Not Google's code.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/** A place found by GeoDataApi.getPlaceById. */
public final class Place {
    private final String id;
    private final CharSequence name;
    private final CharSequence address;
    private final LatLng latLng;

    Place(String id, CharSequence name, CharSequence address, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public String getId() {
        return id;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
