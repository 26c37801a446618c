// Stand-in for Google's map fragment: the served one is built on AndroidX and a real map needs the
// Play services app. It draws no map; its view lists the markers and the camera's target as text.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new TextView(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Calls back before returning; Google's calls back on the main thread once the map is
        // ready.
        callback.onMapReady(new GoogleMap((TextView) getView()));
    }
}
