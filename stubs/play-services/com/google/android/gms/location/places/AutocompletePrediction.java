// Stand-in for the Google Play services interface AutocompletePrediction (com.google.android.gms.location.places.AutocompletePrediction):
// a plain replacement so the app runs without Play services. Not Google's code.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

/** One suggestion for what the user is typing: its text and the place id that getPlaceById resolves. */
public final class AutocompletePrediction {
    private final String placeId;
    private final String text;

    AutocompletePrediction(String placeId, String text) {
        this.placeId = placeId;
        this.text = text;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getDescription() {
        return text;
    }

    /** The full text; the stand-in applies no style to it. */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return text;
    }
}
