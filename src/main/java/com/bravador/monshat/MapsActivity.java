/*
 * Shows a map with a single marker at the order position passed in the launching intent's extras.
 */
package com.bravador.monshat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bravador.monshat.utils.ActivityHelper;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives asynchronously, so the marker and camera work wait for onMapReady.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Both extras default to 0.0, so a launch without them places the marker at latitude 0,
        // longitude 0.
        LatLng orderPos = new LatLng(getIntent().getDoubleExtra(ActivityHelper.Lat, 0.0), getIntent().getDoubleExtra(ActivityHelper.Lon, 0.0));
        mMap.addMarker(new MarkerOptions().position(orderPos).title(getString(R.string.orderpos)));
        // Zoom level 14 is centred on the order; animateCamera eases the view there rather than
        // jumping.
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(orderPos).zoom(14).build()));
    }
}
