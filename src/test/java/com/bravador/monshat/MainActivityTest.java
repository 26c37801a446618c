package com.bravador.monshat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnTheSignInScreenAndAsksToFillEmptyFields() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.loginBtn).performClick();
        assertEquals(activity.getString(R.string.fill_all), ShadowToast.getTextOfLatestToast());
    }
}
