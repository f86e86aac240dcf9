// Stand-in for the Google Play services class MapFragment (com.google.android.gms.maps.MapFragment):
// a plain replacement so the app runs without Play services. Not Google's code.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The fragment a layout declares with {@code <fragment android:name="com.google.android.gms.maps.MapFragment">}.
 * It shows an empty area and holds one GoogleMap, which keeps markers, camera and map type.
 */
public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public GoogleMap getMap() {
        return map;
    }
}
