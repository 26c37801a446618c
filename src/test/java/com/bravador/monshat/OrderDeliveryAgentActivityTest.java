/*
 * Tests the screen that asks for a delivery agent. The screen shows the restaurant's details and
 * will not send without a place. A place picked through the place picker is then sent to the
 * server.
 */
package com.bravador.monshat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.location.places.ui.PlacePicker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class OrderDeliveryAgentActivityTest extends AppTest {

    static OrderDeliveryAgentActivity agentScreen() throws Exception {
        MainScreenActivity mainScreen = MainScreenActivityTest.mainScreen();
        mainScreen.findViewById(R.id.orderAgent).performClick();
        OrderDeliveryAgentActivity activity = next(mainScreen, OrderDeliveryAgentActivity.class);
        // The restaurant fields fill only after the server answers, so the title is awaited before
        // any test reads them.
        await(() -> text(activity, R.id.orderTitle).equals("Oasis Restaurant"));
        return activity;
    }

    @Test
    public void showsTheRestaurantAndAsksForAPlaceFirst() throws Exception {
        OrderDeliveryAgentActivity activity = agentScreen();
        // The screen reuses the order row's view ids: orderId shows the restaurant number and
        // orderPrice its phone.
        assertEquals("Restaurant number: 1", text(activity, R.id.orderId));
        assertEquals("Phone: 0112345678", text(activity, R.id.orderPrice));
        activity.findViewById(R.id.order).performClick();
        // Without a place, the address field shows the error and nothing is sent.
        assertEquals(activity.getString(R.string.valid_address), ((EditText) activity.findViewById(R.id.address)).getError().toString());
        // agent_requests is still empty, so no request reached the server.
        assertEquals(0, api.data.getJSONArray("agent_requests").length());
    }

    @Test
    public void sendsThePickedPlaceAndCloses() throws Exception {
        OrderDeliveryAgentActivity activity = agentScreen();
        activity.findViewById(R.id.pickPlace).performClick();
        // The pick button starts the picker for a result; the shadow records that request instead
        // of running another app.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlacePicker.ACTION, picker.intent.getAction());
        // Answers as the picker would: RESULT_OK with the coordinates and address in the picker's
        // extras, which the activity reads back in onActivityResult.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PlacePicker.LATITUDE, 24.75).putExtra(PlacePicker.LONGITUDE, 46.7).putExtra(PlacePicker.ADDRESS, "حي الملقا"));
        assertEquals("حي الملقا", ((EditText) activity.findViewById(R.id.address)).getText().toString());

        activity.findViewById(R.id.order).performClick();
        await(activity::isFinishing);
        assertEquals("A delivery agent was asked for", ShadowToast.getTextOfLatestToast());
        JSONObject request = api.data.getJSONArray("agent_requests").getJSONObject(0);
        // Joined so that one assert checks that the address and both coordinates reached the
        // server as sent.
        assertEquals("حي الملقا 24.75 46.7", request.getString("address") + " " + request.getString("latitude") + " " + request.getString("longitude"));
    }
}
