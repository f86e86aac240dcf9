// Stand-in for the Google Play services class PlaceBuffer (com.google.android.gms.location.places.PlaceBuffer):
// a plain replacement so the app runs without Play services. Not Google's code.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

/** The places a getPlaceById call found, with the call's status. */
public final class PlaceBuffer extends AbstractDataBuffer<Place> implements Result {
    private final Status status;

    PlaceBuffer(List<Place> places, Status status) {
        super(places);
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
