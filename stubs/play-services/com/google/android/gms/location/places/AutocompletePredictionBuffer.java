// Stand-in for the Google Play services class AutocompletePredictionBuffer (com.google.android.gms.location.places.AutocompletePredictionBuffer):
// a plain replacement so the app runs without Play services. Not Google's code.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

/** The suggestions a getAutocompletePredictions call found, with the call's status. */
public final class AutocompletePredictionBuffer extends AbstractDataBuffer<AutocompletePrediction> implements Result {
    private final Status status;

    AutocompletePredictionBuffer(List<AutocompletePrediction> predictions, Status status) {
        super(predictions);
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
