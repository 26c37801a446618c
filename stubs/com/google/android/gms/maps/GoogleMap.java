// Stand-in for Google's map: it keeps the markers and the camera's target and shows them as text.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    private final TextView view;
    private final StringBuilder markers = new StringBuilder();
    private LatLng cameraTarget;

    GoogleMap(TextView view) {
        this.view = view;
    }

    public void addMarker(MarkerOptions options) {
        markers.append(options.title).append(": ").append(options.position).append('\n');
        show();
    }

    /**
     * Jumps at once and drops the zoom, unlike Google's, which animates the move.
     */
    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.position.target;
        show();
    }

    private void show() {
        view.setText(markers + (cameraTarget == null ? "" : "camera: " + cameraTarget));
    }
}
