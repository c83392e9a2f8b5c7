/*
 * Checks two things about TrackUtils. First, events sent while there is no push token are held and
 * posted once a token appears. Second, the builder's start refuses each missing setting in a fixed
 * order.
 */
package com.galtator.live;

import static org.junit.Assert.*;

import com.cylezo.track_utils.EventType;
import com.cylezo.track_utils.TrackUtils;
import com.google.gson.JsonObject;
import com.onesignal.OneSignal;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TrackUtilsTest extends AppTest {

    @Test
    public void sendEventWaitsForPushTokenThenPostsEachEvent() throws Exception {
        TrackUtils.sendEvent(EventType.OPEN);
        idle(5);
        // The second event is sent while the first one is still waiting.
        TrackUtils.sendEvent(EventType.INSTALL); // sent while the first one waits
        idle(5);
        // Nothing reaches the server within a real second while the token is missing.
        assertNull(server.events.poll(1, TimeUnit.SECONDS));

        TrackUtils.pushToken = "push-token";
        idle(5);
        // Because awaitEvent drops other ids, this order requires app_install to arrive before
        // app_open, even though OPEN was sent first.
        awaitEvent("app_install");
        idle(5);
        JsonObject event = awaitEvent("app_open");
        assertEquals("push-token", event.get("pn_user_token").getAsString());
        assertEquals(TestMainApplication.ANDROID_ID, event.get("device_id").getAsString());
        // Events that are not clicks carry no click_type.
        assertFalse(event.has("click_type"));
    }

    @Test
    public void builderRefusesEachMissingSetting() {
        // The static settings are set to null first, so each of them is expected to count as
        // missing.
        TrackUtils.baseURL = TrackUtils.kochavaId = TrackUtils.deviceId = TrackUtils.utmSource = null;
        TrackUtils.intentHandler = null;
        TrackUtils.Builder builder = TrackUtils.init(RuntimeEnvironment.getApplication());

        // Each setter moves the refusal on to the next check: base URL, OneSignal builder, Kochava
        // id, Android id, intent handler, then utm_source.
        assertRefused(builder, "Base URL didn't passed!");
        builder.setBaseUrl("http://track.app-web.example/");
        assertRefused(builder, "OneSignal builder's didn't passed!");
        builder.setOneSignalBuilder(OneSignal.startInit(RuntimeEnvironment.getApplication()));
        assertRefused(builder, "Kochava ID shouldn't be null!");
        builder.setKochavaDeviceId("KA1");
        assertRefused(builder, "Android ID shouldn't be null!");
        builder.setAndroidID(TestMainApplication.ANDROID_ID);
        assertRefused(builder, "Activity handler didn't passed!");
        builder.setIntentHandler(MainActivity.class);
        assertRefused(builder, "utm_source shouldn't be null!");
    }

    private static void assertRefused(TrackUtils.Builder builder, String message) {
        // The message is compared word for word.
        assertEquals(message, assertThrows(IllegalArgumentException.class, builder::start).getMessage());
    }
}
