// Stand-in for the OneSignal push SDK, which no registry here serves: it gives this install a device
// id, made once and kept, and keeps the handler for opened notifications. It sends and shows no push.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OneSignal {

    public enum OSInFocusDisplayOption { Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static Context appContext;
    private static NotificationOpenedHandler openedHandler;
    private static IdsAvailableHandler waitingHandler;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler handler;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * The option is ignored here; OneSignal uses it to show pushes while the app is open.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            appContext = context.getApplicationContext();
            openedHandler = handler;
            if (waitingHandler != null) {
                IdsAvailableHandler waiting = waitingHandler;
                waitingHandler = null;
                idsAvailable(waiting);
            }
        }
    }

    /** Hands over this install's device id; before init, once init has run. */
    public static void idsAvailable(IdsAvailableHandler handler) {
        if (appContext == null) {
            waitingHandler = handler;
            return;
        }
        SharedPreferences prefs = appContext.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        // The registration id is always null here, where OneSignal passes the push token once
        // registered.
        handler.idsAvailable(id, null);
    }

    /** What the push service calls when the user opens one of its notifications. */
    public static void notificationOpened(OSNotificationOpenResult result) {
        if (openedHandler != null) {
            openedHandler.notificationOpened(result);
        }
    }
}
