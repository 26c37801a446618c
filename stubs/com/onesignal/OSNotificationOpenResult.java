// Stand-in for OneSignal's opened-notification result: the app reads nothing from it.
package com.onesignal;

/**
 * Empty here, unlike OneSignal's, which carries the notification and the action taken.
 */
public class OSNotificationOpenResult {
}
