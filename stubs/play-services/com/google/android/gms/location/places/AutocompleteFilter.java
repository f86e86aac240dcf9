// Stand-in for the Google Play services class AutocompleteFilter (com.google.android.gms.location.places.AutocompleteFilter):
// a plain replacement so the app runs without Play services. Not Google's code.
package com.google.android.gms.location.places;

/** The type of the filter argument of getAutocompletePredictions; the app passes null and the stand-in has no filters. */
public final class AutocompleteFilter {
    private AutocompleteFilter() {
    }
}
