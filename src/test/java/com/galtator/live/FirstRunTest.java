/*
 * Covers a first launch with nothing stored. The splash shows the app name and waits for a
 * OneSignal subscription. Once the subscription arrives, it posts app_install, stores the token
 * and the flag, and opens MainActivity. Without a subscription, MainActivity opens after 30
 * seconds anyway.
 */
package com.galtator.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;

import com.cylezo.track_utils.TrackUtils;
import com.google.gson.JsonObject;
import com.onesignal.DeviceRegistration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class FirstRunTest extends AppTest {

    @Test
    public void firstRunPostsInstallAndOpensMainAfterSubscription() throws Exception {
        // The Kochava id comes from the Tracker's configure during app start.
        assertTrue(TrackUtils.kochavaId.startsWith("KA"));
        ExecutorService background = Executors.newSingleThreadExecutor();
        List<Future<?>> tasks = new ArrayList<>();
        // AsyncTasks run on a real background thread here, and their futures are kept so that
        // get() rethrows anything a task threw.
        ShadowPausedAsyncTask.overrideExecutor(task -> tasks.add(background.submit(task)));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (Future<?> task : tasks)
            task.get(); // the advertising id's task ends without throwing
        ArrayList<View> shown = new ArrayList<>();
        splash.getWindow().getDecorView().findViewsWithText(shown, splash.getString(R.string.app_name), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view in the splash shows the app name.
        assertEquals(1, shown.size());
        idle(5);
        // Five seconds without a subscription start nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());

        String userId = DeviceRegistration.register();
        // Fifteen seconds let the SDK pass on the new token and let the splash post app_install.
        idle(15);
        JsonObject event = awaitEvent("app_install");
        assertEquals(TestMainApplication.ANDROID_ID, event.get("device_id").getAsString());
        assertEquals(userId, event.get("pn_user_token").getAsString());
        // The preferences file is named "". P holds the push token, F holds the first-run flag and
        // G the advertising id.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("", 0);
        assertEquals(userId, prefs.getString("P", null));
        assertTrue(prefs.contains("F"));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceConnector.isSubscribed(splash));

        // Google Play services can't be had: the advertising id's failure path leaves it empty
        assertEquals("", Constants.ADS_ID);
        assertNull(TrackUtils.gaid);
        assertFalse(prefs.contains("G"));
    }

    @Test
    public void firstRunOpensMainWhenSubscriptionNeverComes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This is the boundary: at 29 seconds nothing has opened, and one more second opens
        // MainActivity.
        idle(29);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(1);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
