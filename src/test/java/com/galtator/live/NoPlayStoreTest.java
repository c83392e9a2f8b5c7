/*
 * Without the Play Store's referrer service, the test expects an empty REF_ID, a null
 * TrackUtils.referrer and no stored R.
 */
package com.galtator.live;

import static org.junit.Assert.*;

import com.cylezo.track_utils.TrackUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(application = NoPlayStoreTest.NoPlayStoreApplication.class)
public class NoPlayStoreTest extends AppTest {

    public static class NoPlayStoreApplication extends TestMainApplication {
        @Override
        String referrer() {
            // Returning null makes TestMainApplication skip PlayStore.install.
            return null;
        }
    }

    @Test
    public void startsWithoutInstallReferrer() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(1);
        assertEquals("", Constants.REF_ID);
        assertNull(TrackUtils.referrer);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("", 0).contains("R"));
    }
}
