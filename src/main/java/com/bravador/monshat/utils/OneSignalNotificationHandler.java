/*
 * Starts the new orders screen whenever OneSignal reports that the user opened one of its
 * notifications, whatever the notification holds.
 */
package com.bravador.monshat.utils;

import android.content.Context;
import android.content.Intent;

import com.bravador.monshat.NewOrdersActivity;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

/**
 * Opens the new orders when the user opens a push notification.
 */
public class OneSignalNotificationHandler implements OneSignal.NotificationOpenedHandler {
    private Context context;

    public OneSignalNotificationHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        // The application context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(new Intent(context, NewOrdersActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
