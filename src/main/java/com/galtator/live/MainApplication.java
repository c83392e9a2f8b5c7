/*
 * Configures Kochava and OneSignal when the process starts. It then passes the Kochava device id,
 * the Android ID and the tracking base URL to TrackUtils and starts it.
 */
package com.galtator.live;

import android.provider.Settings;

import androidx.multidex.MultiDexApplication;

import com.kochava.base.Tracker;
import com.onesignal.OneSignal;
import com.cylezo.track_utils.TrackUtils;

public class MainApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        // Kochava is configured first because its device id is read below for the builder.
        Tracker.configure(new Tracker.Configuration(this)
                .setAppGuid("YOUR_KOCHAVA_APP_GUID")
        );

        OneSignal.Builder oneSignalBuilder = OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true);

        // OneSignal is initialised here, and TrackUtils.start calls OneSignal.init again with the
        // manifest metadata.
        oneSignalBuilder.init();

        TrackUtils
                .init(this)
                .setBaseUrl("http://track.app-web.example/")
                .setOneSignalBuilder(oneSignalBuilder)
                .setKochavaDeviceId(Tracker.getDeviceId())
                .setAndroidID(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID))    //уникальный идентификатор устройства
                .setIntentHandler(MainActivity.class)
                .setUtmSource("track_utils")
                .start();
    }
}
