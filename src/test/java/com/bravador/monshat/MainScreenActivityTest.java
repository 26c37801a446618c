/*
 * Tests the main screen reached from a saved session: its tiles, logout, the language switch,
 * registering the push device id once, and opening a notification.
 */
package com.bravador.monshat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.bravador.monshat.utils.ActivityHelper;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainScreenActivityTest extends AppTest {

    /** The app's start with a saved session: the sign-in screen hands over to the main screen. */
    static MainScreenActivity mainScreen() {
        saveSession();
        return next(Robolectric.buildActivity(MainActivity.class).setup().get(), MainScreenActivity.class);
    }

    @Test
    public void theTilesOpenTheirScreens() {
        // next takes each started intent in turn, so each click is paired with its screen.
        MainScreenActivity activity = mainScreen();
        activity.findViewById(R.id.newOrders).performClick();
        next(activity, NewOrdersActivity.class);
        activity.findViewById(R.id.previousOrders).performClick();
        next(activity, PreviousOrdersActivity.class);
        activity.findViewById(R.id.orderAgent).performClick();
        next(activity, OrderDeliveryAgentActivity.class);
        // back is called directly with a null View, as a click handler would be.
        activity.back(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionAndGoesBackToSignIn() {
        MainScreenActivity activity = mainScreen();
        activity.findViewById(R.id.logout).performClick();
        assertEquals("", new ActivityHelper(activity).getInfo(ActivityHelper.ApiToken, ""));
        assertTrue(activity.isFinishing());
        next(activity, MainActivity.class);
    }

    @Test
    public void theLanguageControlReopensTheScreenInArabicAndTheServerMessagesFollow() throws Exception {
        MainScreenActivity activity = mainScreen();
        // Change, the language control's handler, reopens the screen rather than updating it in
        // place.
        activity.Change(null);
        assertTrue(activity.isFinishing());
        MainScreenActivity arabic = next(activity, MainScreenActivity.class);
        // The first child of the newOrders tile holds its label, now from the Arabic resources.
        TextView tile = (TextView) ((android.view.ViewGroup) arabic.findViewById(R.id.newOrders)).getChildAt(0);
        assertEquals("الطلبات الجديدة", tile.getText().toString());

        // Clearing the session but keeping the language means a fresh sign-in runs in Arabic.
        new ActivityHelper(activity).clear();
        new ActivityHelper(activity).addInfo(ActivityHelper.Language, "ar");
        MainActivityTest.signIn("0500000001", "wrong");
        // The server's refusal follows the saved language.
        await(() -> "رقم الجوال أو كلمة المرور غير صحيحة".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theDeviceIdIsRegisteredOnceAndKept() throws Exception {
        MainScreenActivity activity = mainScreen();
        ActivityHelper helper = new ActivityHelper(activity);
        // Registration finishes after the screen opens; the saved OneSignalToken marks that it is
        // done.
        await(() -> !helper.getInfo(ActivityHelper.OneSignalToken, "").isEmpty());
        // The server stored the same id on the first user.
        assertEquals(helper.getInfo(ActivityHelper.OneSignalToken, ""), api.data.getJSONArray("users").getJSONObject(0).getString("device_token"));
        // A second main screen, built directly, finds the id already saved.
        Robolectric.buildActivity(MainScreenActivity.class).setup();
        // Gives any request from the second screen time to reach the server, and idling then
        // handles its answer, so a second registration would be counted.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // requests holds one entry per request, led by method and path; exactly one registration
        // may appear.
        assertEquals(1, api.requests.stream().filter(r -> r.startsWith("POST register-token")).count());
    }

    @Test
    public void anOpenedNotificationOpensTheNewOrders() {
        mainScreen();
        // The handler starts the screen from the application context, so the started intent is
        // looked up on the application.
        OneSignal.notificationOpened(new OSNotificationOpenResult());
        next(RuntimeEnvironment.getApplication(), NewOrdersActivity.class);
    }
}
