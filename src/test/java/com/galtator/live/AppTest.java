/*
 * Base class for the Robolectric app tests. Each test gets a new tracking server, started before
 * it and stopped after it, so the port is free for the next test. The helpers move the paused main
 * looper's clock forward, wait for a posted event by its id, and build MainActivity to read the
 * URL its WebView loaded.
 */
package com.galtator.live;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tracking.TrackingServer;

/** Runs each test of the started app with the tracking server's stand-in, on Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    TrackingServer server;

    @Before
    public void startServer() throws IOException {
        server = new TrackingServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void idle(int seconds) {
        // Runs every main-looper task that falls due within the given span of Robolectric's clock;
        // no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The next event with this event_id that the server receives; others are passed over. */
    JsonObject awaitEvent(String eventId) throws InterruptedException {
        JsonObject event;
        // Each poll waits up to 10 real seconds. Events with other ids are taken off the queue and
        // lost, so a test must await events in the order they arrive.
        do event = server.events.poll(10, TimeUnit.SECONDS);
        while (event != null && !eventId.equals(event.get("event_id").getAsString()));
        // A null here means 10 seconds passed without the event.
        assertNotNull(eventId + " not received", event);
        return event;
    }

    static String loadedUrl(Intent intent) {
        // setup runs create, start and resume, so onCreate's loadUrl has run by the time the URL
        // is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl();
    }
}
