package com.galtator.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cylezo.track_utils.TrackUtils;
import com.google.gson.JsonObject;
import com.onesignal.DeviceRegistration;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tracking.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private TrackingServer server;

    @Before
    public void startServer() throws Exception {
        server = new TrackingServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstRunPostsInstallAndOpensMainAfterSubscription() throws Exception {
        assertEquals(TestMainApplication.ANDROID_ID, TrackUtils.deviceId);
        assertTrue(TrackUtils.kochavaId.startsWith("KA"));

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        String userId = DeviceRegistration.register();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));

        JsonObject event = server.events.poll(10, TimeUnit.SECONDS);
        assertNotNull(event);
        assertEquals("app_install", event.get("event_id").getAsString());
        assertEquals(TestMainApplication.ANDROID_ID, event.get("device_id").getAsString());
        assertEquals(userId, event.get("pn_user_token").getAsString());

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("", 0);
        assertEquals(userId, prefs.getString("P", null));
        assertTrue(prefs.contains("F"));

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(PreferenceConnector.getPushToken(splash.get()));
    }
}
