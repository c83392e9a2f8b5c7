/*
 * Accepts OneSignal's notification-received callback and ignores it; the constructor also ignores
 * its context.
 */
package com.cylezo.track_utils;

import android.content.Context;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

public class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

    public NotificationReceivedHandler(Context context) {
    }

    @Override
    public void notificationReceived(OSNotification notification) {
    }
}
