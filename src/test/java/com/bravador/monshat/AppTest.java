/*
 * Base for the app's Robolectric tests. A static block starts one local orders API server, with
 * port 0, for the whole run, and publishes its address in the monshat.domain system property.
 * Before each test the server's data is reloaded and its recorded codes and requests are emptied,
 * so no test sees another's changes. Helpers wait for answers on the main looper, read text views,
 * save a signed-in session and follow the activity that another one started.
 */
package com.bravador.monshat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bravador.monshat.utils.ActivityHelper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ordersapi.OrdersApiServer;

/** Starts the orders API stand-in on this machine and points the app's Urls at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final OrdersApiServer api;

    static {
        try {
            api = new OrdersApiServer(0, OrdersApiServer.readData(null));
        } catch (Exception e) {
            // A failure here stops the class from initialising, so every test class built on it
            // fails.
            throw new IllegalStateException(e);
        }
        System.setProperty("monshat.domain", api.url());
    }

    @Before
    public void freshData() throws Exception {
        // Changes that a test makes, such as a cancelled order or a new password, would otherwise
        // reach the next test.
        api.data = OrdersApiServer.readData(null);
        api.codes.clear();
        api.requests.clear();
    }

    /** Runs the main looper, where Volley hands its answers, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds. Each idles the looper for 10 ms and sleeps 10 ms of real time so the
        // server's thread can answer. That gives about five seconds before the final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static String text(android.view.View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void saveSession() {
        ActivityHelper helper = new ActivityHelper(RuntimeEnvironment.getApplication());
        // The same token that a sign-in as 0500000001 saves.
        helper.addInfo(ActivityHelper.ApiToken, "oasis-token-1");
        helper.addInfo(ActivityHelper.Login, ActivityHelper.Logged);
    }

    /** Starts the activity that the given activity asked the host to start. */
    static <T extends Activity> T next(android.content.ContextWrapper from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent is the message, so a failure shows what was started instead, or null.
        assertTrue(String.valueOf(intent), intent != null && intent.getComponent().getClassName().equals(type.getName()));
        // setup runs create, start and resume with the started intent, so its extras reach the
        // activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
