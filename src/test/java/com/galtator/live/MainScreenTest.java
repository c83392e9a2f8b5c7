/*
 * Checks the URL that MainActivity's WebView loads, with notification data and with the install
 * referrer that the splash fetched.
 */
package com.galtator.live;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.cylezo.track_utils.TrackUtils;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends AppTest {

    @Test
    public void loadsWebAppWithIdsAndNotificationData() {
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, String> params = new HashMap<>();
        params.put("offer", "spring");
        Uri url = Uri.parse(loadedUrl(new Intent(app, MainActivity.class).putExtra(TrackUtils.EXTRA_PARAMS, params)));

        // The parameters follow WEB_URL directly after "?", so WEB_URL itself carries no query
        // here.
        assertTrue(url.toString().startsWith(Constants.WEB_URL + "?"));
        assertEquals(Constants.ADS_ID, url.getQueryParameter("gaid"));
        assertEquals(Constants.REF_ID, url.getQueryParameter("ref"));
        assertEquals("spring", url.getQueryParameter("offer"));
    }

    @Test
    public void installReferrerReachesSplashTrackUtilsAndMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // A second of idling lets the splash fetch the referrer through the Play Store binder that
        // the test application installed.
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(1);

        // The one referrer has to reach three places: Constants.REF_ID, TrackUtils.referrer and
        // preference R.
        assertEquals(TestMainApplication.REFERRER, Constants.REF_ID);
        assertEquals(TestMainApplication.REFERRER, TrackUtils.referrer);
        assertEquals(TestMainApplication.REFERRER, app.getSharedPreferences("", 0).getString("R", null));
        // A MainActivity built afterwards reads REF_ID into its ref parameter.
        Uri url = Uri.parse(loadedUrl(new Intent(app, MainActivity.class)));
        assertEquals(TestMainApplication.REFERRER, url.getQueryParameter("ref"));
    }
}
