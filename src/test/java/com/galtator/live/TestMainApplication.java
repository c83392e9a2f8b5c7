package com.galtator.live;

import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

/**
 * Plays the device's part before the app starts (Robolectric picks this class up by its name):
 * the device's ANDROID_ID, no custom-tabs service, and the Play Store's install-referrer service.
 */
public class TestMainApplication extends MainApplication {

    static final String ANDROID_ID = "5e1f0c2a9b7d4e36";
    static final String REFERRER = "utm_source=google-play&utm_medium=organic";

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        shadowOf(this).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        if (referrer() != null)
            PlayStore.install(this, referrer());
        super.onCreate();
    }

    /** The referrer the Play Store gives; null for a device without the Play Store. */
    String referrer() {
        return REFERRER;
    }
}
