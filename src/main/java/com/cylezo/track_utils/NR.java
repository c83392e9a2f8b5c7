package com.cylezo.track_utils;

import android.content.Context;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

public class NR implements OneSignal.NotificationReceivedHandler {

    public NR(Context context) {
    }

    @Override
    public void notificationReceived(OSNotification notification) {
    }
}
