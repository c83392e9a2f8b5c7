/*
 * Checks that an event posted to a host that can't be reached is rescheduled on the main looper 30
 * seconds later. The later-run application's stored token lets the start's app_open go out without
 * waiting for a subscription.
 */
package com.galtator.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.cylezo.track_utils.TrackUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(application = LaterRunTest.LaterRunApplication.class)
public class EventSenderTest extends AppTest {

    @Test
    public void retriesEveryThirtySecondsWhileTheHostIsUnknown() throws Exception {
        // the app_open that the start posted goes out once the main looper runs: to a host no one knows
        TrackUtils.baseURL = "http://tracking.unknown.example/";
        for (int attempt = 0; attempt < 2; attempt++) {
            // Attempt 0 idles for no time, which runs the first send. Attempt 1 idles for 30
            // seconds, which fires the retry.
            idle(attempt * 30);
            // The failed request finishes on another thread in real time, so this loop waits up to
            // 10 real seconds for a task to be scheduled.
            long deadline = System.currentTimeMillis() + 10000;
            while (nextTaskIn() <= 0 && System.currentTimeMillis() < deadline)
                Thread.sleep(50);
            assertEquals(30000, nextTaskIn());
        }
    }

    private static long nextTaskIn() {
        // Milliseconds on Robolectric's clock until the next main-looper task; zero or less means
        // none is pending.
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }
}
