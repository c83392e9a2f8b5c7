/*
 * Covers a launch after a first run. The splash posts app_open with the stored token, restores the
 * stored referrer, and opens MainActivity after 3 seconds.
 */
package com.galtator.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.cylezo.track_utils.TrackUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(application = LaterRunTest.LaterRunApplication.class)
public class LaterRunTest extends AppTest {

    /** The device after a first run: the push token, the referrer and the splash's flag are stored. */
    public static class LaterRunApplication extends TestMainApplication {
        @Override
        public void onCreate() {
            // commit writes synchronously, and both writes come before super.onCreate so that the
            // app's start reads them.
            getSharedPreferences("", 0).edit().putString("P", "stored-user-id").putString("R", "stored-referrer").commit();
            PreferenceConnector.setSubscribed(this, true);
            super.onCreate();
        }
    }

    @Test
    public void laterRunPostsOpenAndOpensMainAfterSplashDuration() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // awaitEvent waits in real time, which is needed because the post runs off the main
        // looper.
        assertEquals("stored-user-id", awaitEvent("app_open").get("pn_user_token").getAsString());
        assertEquals("stored-referrer", TrackUtils.referrer);

        // After 2 seconds nothing has started; the third second opens MainActivity, which marks
        // the splash's length.
        idle(2);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(1);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
