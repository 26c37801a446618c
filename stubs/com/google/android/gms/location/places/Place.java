// Stand-in for a place that Google's place picker returns: its coordinates and address.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * Play services defines Place as an interface, not this class.
 */
public class Place {
    private final LatLng latLng;
    private final CharSequence address;

    public Place(LatLng latLng, CharSequence address) {
        this.latLng = latLng;
        this.address = address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public CharSequence getAddress() {
        return address;
    }
}
