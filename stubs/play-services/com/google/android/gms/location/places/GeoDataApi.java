// Stand-in for the Google Play services interface GeoDataApi (com.google.android.gms.location.places.GeoDataApi):
// a plain replacement so the app runs without Play services. Not Google's code.
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Place search answered by the device's android.location.Geocoder, through the context of the
 * GoogleApiClient, which must be connected and built with Places.GEO_DATA_API.
 * A place id is "latitude,longitude,address text", so getPlaceById reads a suggested place back
 * without asking again; any other id is looked up by name.
 * Both calls work out their answer before they return; the Geocoder may block, so call
 * getAutocompletePredictions off the main thread.
 */
public final class GeoDataApi {
    private static final int SUCCESS = 0;
    private static final int NETWORK_ERROR = 7;
    private static final int ERROR = 13;
    private static final int API_NOT_CONNECTED = 17;
    private static final int MAX_PREDICTIONS = 5;

    GeoDataApi() {
    }

    /**
     * Up to five addresses that match {@code query}. Google's bounds only bias its answers, so the
     * stand-in leaves them out, and it has no filters.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
            GoogleApiClient client, String query, LatLngBounds bounds, AutocompleteFilter filter) {
        List<AutocompletePrediction> predictions = new ArrayList<AutocompletePrediction>();
        Status status = new Status(SUCCESS);
        if (!client.hasConnectedApi(Places.GEO_DATA_API)) {
            status = new Status(API_NOT_CONNECTED);
        } else {
            try {
                for (Address address : geocode(client, query, MAX_PREDICTIONS)) {
                    if (address.hasLatitude() && address.hasLongitude()) {
                        String text = addressText(address);
                        predictions.add(new AutocompletePrediction(
                                address.getLatitude() + "," + address.getLongitude() + "," + text, text));
                    }
                }
            } catch (IOException e) {
                status = new Status(NETWORK_ERROR);
            }
        }
        return new PendingResult<AutocompletePredictionBuffer>(new AutocompletePredictionBuffer(predictions, status));
    }

    /** The places of the given ids, in that order; the status fails if any id cannot be resolved. */
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        List<Place> places = new ArrayList<Place>();
        Status status = new Status(SUCCESS);
        if (!client.hasConnectedApi(Places.GEO_DATA_API)) {
            status = new Status(API_NOT_CONNECTED);
        } else {
            try {
                for (String id : placeIds) {
                    Place place = decode(id);
                    if (place == null) {
                        for (Address address : geocode(client, id, 1)) {
                            if (address.hasLatitude() && address.hasLongitude()) {
                                String text = addressText(address);
                                place = place(address.getLatitude() + "," + address.getLongitude() + "," + text, text,
                                        new LatLng(address.getLatitude(), address.getLongitude()));
                            }
                        }
                    }
                    if (place == null) {
                        status = new Status(ERROR);
                        break;
                    }
                    places.add(place);
                }
            } catch (IOException e) {
                status = new Status(NETWORK_ERROR);
            }
        }
        return new PendingResult<PlaceBuffer>(new PlaceBuffer(places, status));
    }

    private static List<Address> geocode(GoogleApiClient client, String name, int max) throws IOException {
        List<Address> found = new Geocoder(client.getContext()).getFromLocationName(name, max);
        return found != null ? found : new ArrayList<Address>();
    }

    /** The address lines joined, or the place's name, town and country when it has no lines. */
    private static String addressText(Address address) {
        List<String> parts = new ArrayList<String>();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (address.getAddressLine(i) != null) {
                parts.add(address.getAddressLine(i));
            }
        }
        if (parts.isEmpty()) {
            for (String part : new String[]{address.getFeatureName(), address.getLocality(), address.getCountryName()}) {
                if (part != null) {
                    parts.add(part);
                }
            }
        }
        return TextUtils.join(", ", parts);
    }

    /** The place a "latitude,longitude,text" id stands for, or null for any other id. */
    private static Place decode(String id) {
        String[] parts = id.split(",", 3);
        if (parts.length < 3) {
            return null;
        }
        try {
            return place(id, parts[2], new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1])));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Its name is the first part of its address text. */
    private static Place place(String id, String text, LatLng latLng) {
        return new Place(id, text.split(",")[0].trim(), text, latLng);
    }
}
