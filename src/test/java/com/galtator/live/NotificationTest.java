/*
 * Drives both paths of NotificationOpenedHandler by handing OneSignal's NotificationOpenedReceiver
 * an intent shaped like a tapped notification. Each test then checks the click event the server
 * receives and the single activity that was started.
 */
package com.galtator.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.cylezo.track_utils.TrackUtils;
import com.kochava.base.Tracker;
import com.onesignal.DeviceRegistration;
import com.onesignal.NotificationOpenedReceiver;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NotificationTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps a notification with the given launch URL (none when null), as the device hands it to OneSignal. */
    private void tap(String launchUrl) throws Exception {
        // Registering and idling for 15 seconds sets a push token, so the click event is not held
        // waiting for one.
        DeviceRegistration.register();
        idle(15);
        // In the custom JSON, "i" is the notification id, "a" its additional data and "u" the
        // launch URL, which is added only when one is given.
        JSONObject custom = new JSONObject().put("i", "notification-1").put("a", new JSONObject().put("offer", "spring"));
        if (launchUrl != null)
            custom.put("u", launchUrl);
        Intent intent = new Intent().putExtra("androidNotificationId", 1)
                .putExtra("onesignalData", new JSONObject().put("alert", "Hello").put("custom", custom.toString()).toString());
        new NotificationOpenedReceiver().onReceive(app, intent);
        // One second runs the open handling that the receiver posted.
        idle(1);
    }

    @Test
    public void launchUrlOpensInBrowserWithTrackingParameters() throws Exception {
        tap("https://offers.example/deals/today?promo=7");
        assertEquals("monetization", awaitEvent("notification_click").get("click_type").getAsString());

        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri url = view.getData();
        // Clearing the query shows that the scheme, host and path came through unchanged.
        assertEquals("https://offers.example/deals/today", url.buildUpon().clearQuery().build().toString());
        assertEquals("7", url.getQueryParameter("promo"));
        assertEquals("track_utils", url.getQueryParameter("utm_source"));
        assertEquals(TestMainApplication.ANDROID_ID, url.getQueryParameter("device_id"));
        assertEquals(TrackUtils.pushToken, url.getQueryParameter("push-token"));
        assertEquals(Tracker.getDeviceId(), url.getQueryParameter("kd_id"));
        // Only the name is checked, since the advertising id is not available on this device.
        assertTrue(url.getQueryParameterNames().contains("gaid"));
        assertEquals(TestMainApplication.REFERRER, url.getQueryParameter("ref"));
        assertEquals("spring", url.getQueryParameter("offer"));
        // Exactly one activity was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void notificationWithoutUrlOpensMainScreenWithItsData() throws Exception {
        tap(null);
        assertEquals("retention", awaitEvent("notification_click").get("click_type").getAsString());

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra(TrackUtils.EXTRA_RETENTION, 0));
        // The map arrives as a serialized HashMap extra, and loading MainActivity with the same
        // intent puts offer into the web URL.
        assertEquals("spring", ((HashMap<?, ?>) main.getSerializableExtra(TrackUtils.EXTRA_PARAMS)).get("offer"));
        assertEquals("spring", Uri.parse(loadedUrl(main)).getQueryParameter("offer"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
