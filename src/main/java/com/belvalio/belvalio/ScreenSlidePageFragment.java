/*
 * Builds one intro slide view, choosing among seven layouts by the "position" argument that the
 * pager adapter supplies.
 */
package com.belvalio.belvalio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ScreenSlidePageFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = this.getArguments();

        // With no arguments bundle, the position falls back to 0, the first slide.
        int position = 0;
        if(bundle != null){
            position = bundle.getInt("position",0);
        }
        // The first slide is inflated up front as a default, so a position outside 0 to 6 (say 7)
        // still shows slide one. For position 0 the next branch inflates that same layout again.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.intro_slide_1, container, false);

        if(position == 0){
            rootView = (ViewGroup) inflater.inflate(R.layout.intro_slide_1, container, false);
        }
        else if(position == 1){
            rootView = (ViewGroup) inflater.inflate(R.layout.intro_slide_2, container, false);
        }else if(position == 2){
            rootView = (ViewGroup) inflater.inflate(R.layout.intro_slide_3, container, false);
        }
        else if(position == 3){
            rootView = (ViewGroup) inflater.inflate(R.layout.intro_slide_4, container, false);
        }
        else if(position == 4){
            rootView = (ViewGroup) inflater.inflate(R.layout.intro_slide_5, container, false);
        }
        else if(position == 5){
            rootView = (ViewGroup) inflater.inflate(R.layout.intro_slide_6, container, false);
        }
        else if(position == 6){
            rootView = (ViewGroup) inflater.inflate(R.layout.intro_slide_7, container, false);
        }

        return rootView;
    }
}
