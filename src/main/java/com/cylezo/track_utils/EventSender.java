package com.cylezo.track_utils;

import android.os.Handler;
import android.util.Log;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class EventSender {

    private static final Handler handler = new Handler();

    private static EventType eventType;
    private static ClickType clickType;

    public static void sendEvent(EventType eventType, ClickType clickType) {
        Log.i("TUO", "send event " + eventType.toString() +
                (clickType != null ? ", click type " + clickType.toString() : ""));

        EventSender.eventType = eventType;
        EventSender.clickType = clickType;
        sendEvent();
    }

    private static void sendEvent() {
        if (TrackUtils.deviceId == null ||
                TrackUtils.deviceId.length() == 0 ||
                TrackUtils.pushToken == null ||
                TrackUtils.pushToken.length() == 0) {
            handler.postDelayed(EventSender::sendEvent, 10000);
            return;
        }

        handler.post(EventSender::send);
    }

    private static void send() {
        Server.INSTANCE.sendEvent(new Event(eventType, clickType).getJson()).subscribe(response -> {
            Log.i("TUO", "server response " + response.toString());

            if (response.success)
                handler.removeCallbacks(EventSender::send);
        }, e -> {
            if (e instanceof UnknownHostException || e instanceof SocketTimeoutException)
                handler.postDelayed(EventSender::send, 30000);
            else
                Log.i("TUO", "exception " + e.getMessage());
        });
    }
}
