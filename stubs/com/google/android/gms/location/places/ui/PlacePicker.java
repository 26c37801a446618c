// Stand-in for Google's place picker, which no registry here serves. The picker is another app's
// screen: build gives the Intent that starts it, and getPlace reads the picked place back from the
// result Intent that it returns, under the extras named here.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlacePicker {
    public static final String ACTION = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String ADDRESS = "address";

    public static class IntentBuilder {
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            // Ignores the activity and never throws here, unlike Play services, which checks its
            // availability.
            return new Intent(ACTION);
        }
    }

    public static Place getPlace(Context context, Intent intent) {
        return new Place(new LatLng(intent.getDoubleExtra(LATITUDE, 0), intent.getDoubleExtra(LONGITUDE, 0)),
                intent.getStringExtra(ADDRESS));
    }
}
