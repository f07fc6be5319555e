/*
 * Stand-in for Google Play services' map (not served by any registry here): a plain replacement that
 * keeps what the app hands it (markers, camera, map type, info-window adapter) and draws nothing.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(0xFFE0E0C0);
        return view;
    }

    public GoogleMap getMap() {
        // Never null, unlike the real getMap before the map loads.
        return map;
    }
}
