package com.belvalio.belvalio;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Test shadow of android.location.Geocoder: the host has no geocoding service, so it answers from
 * the addresses that a test puts in {@link #addresses}. A name search gives those whose address
 * lines hold the name; a location search gives the nearest one.
 */
@Implements(Geocoder.class)
public class TestGeocoder {
    static final List<Address> addresses = new ArrayList<Address>();

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<Address>();
        for (Address a : addresses) {
            String lines = a.getAddressLine(0) + "\n" + a.getAddressLine(1);
            if (found.size() < maxResults && lines.toLowerCase().contains(name.toLowerCase())) {
                found.add(a);
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<Address>();
        for (Address a : addresses) {
            double d = Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude);
            if (found.isEmpty() || d < Math.hypot(found.get(0).getLatitude() - latitude, found.get(0).getLongitude() - longitude)) {
                found.clear();
                found.add(a);
            }
        }
        return found;
    }

    /** An address of two lines (street, town) in Greece. */
    static Address address(String street, String town, double latitude, double longitude) {
        Address a = oneLine(street, town, latitude, longitude);
        a.setAddressLine(1, town);
        return a;
    }

    /** An address of one line (the street) in Greece, as geocoders mostly give. */
    static Address oneLine(String street, String town, double latitude, double longitude) {
        Address a = new Address(java.util.Locale.ENGLISH);
        a.setAddressLine(0, street);
        a.setLocality(town);
        a.setCountryName("Greece");
        a.setLatitude(latitude);
        a.setLongitude(longitude);
        return a;
    }
}
