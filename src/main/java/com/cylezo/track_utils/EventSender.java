/*
 * Queues tracking events on a Handler. An event waits, rechecking every 10 seconds, until
 * TrackUtils has both a non-empty device id and a non-empty push token. It is then posted to the
 * server through Server. Unknown-host and timeout failures are retried every 30 seconds.
 */
package com.cylezo.track_utils;

import android.os.Handler;
import android.util.Log;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class EventSender {

    /**
     * Bound to the looper of the thread that first loads this class, so every delayed recheck and
     * retry runs on that thread.
     */
    private static final Handler handler = new Handler();

    public static void sendEvent(EventType eventType, ClickType clickType) {
        Log.i("TUO", "send event " + eventType.toString() +
                (clickType != null ? ", click type " + clickType.toString() : ""));

        sendEvent(new Event(eventType, clickType));
    }

    private static void sendEvent(Event event) {
        if (TrackUtils.deviceId == null ||
                TrackUtils.deviceId.length() == 0 ||
                TrackUtils.pushToken == null ||
                TrackUtils.pushToken.length() == 0) {
            handler.postDelayed(() -> sendEvent(event), 10000);
            return;
        }

        handler.post(() -> send(event));
    }

    private static void send(Event event) {
        Runnable retry = () -> send(event);
        Server.INSTANCE.sendEvent(event.getJson()).subscribe(response -> {
            Log.i("TUO", "server response " + response.toString());

            if (response.success)
                handler.removeCallbacks(retry);
        }, e -> {
            // Any other error is only logged, and the event is not sent again.
            if (e instanceof UnknownHostException || e instanceof SocketTimeoutException)
                handler.postDelayed(retry, 30000);
            else
                Log.i("TUO", "exception " + e.getMessage());
        });
    }
}
