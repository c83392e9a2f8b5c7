/*
 * Entry point of the tracking library: the host app fills static settings through Builder, and
 * Builder.start checks them before running OneSignal setup and fetchParams. fetchParams restores
 * the install referrer, advertising id and push token from private preferences, or fetches each
 * one that was never stored. The push token gates all events: the first time OneSignal reports a
 * user id, it is saved and an INSTALL event is sent, while later launches send OPEN. The static
 * fields are shared with Event and EventSender, which read deviceId and pushToken directly.
 */
package com.cylezo.track_utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.onesignal.OneSignal;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class TrackUtils {

    private static final String TAG = "TrackUtils";

    /**
     * Server reads this when it is first used, so it must be set before any event is sent.
     */
    public static String baseURL;

    public static String utmSource;
    public static String kochavaId;
    public static  String deviceId;
    public static String referrer;
    public static  String pushToken;
    /**
     * Builder.start requires this to be non-null.
     */
    public static Class<?> intentHandler;
    public static String gaid;

    public static final String EXTRA_PARAMS = "extraParams";
    public static final String EXTRA_RETENTION = "extraRetention";

    /**
     * Whether a key is present, not its value, decides if fetchParams fetches that value again.
     */
    private static final String KEY_FIRST_RUN_DONE = "F";
    private static final String KEY_GAID = "G";
    private static final String KEY_REFERRER = "R";
    private static final String KEY_PUSH_TOKEN = "P";
    private static final String D = "D";

    private static SharedPreferences preferences;

    /**
     * Runs the 15-second polling for the OneSignal user id, on the looper of the thread that loads
     * this class.
     */
    private static final Handler handler = new Handler();

    public static Builder init(Context context) {
        return new Builder(context);
    }

    private static void start(Builder builder) {
        Context context = builder.context;

        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        try {
            Bundle appMetaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // When the project number is longer than four characters, its first four characters
            // are dropped before it is passed to OneSignal.init.
            String projectId = appMetaData.getString("onesignal_google_project_number");
            if (projectId != null && projectId.length() > 4)
                projectId = projectId.substring(4);

            // Any failure here, including absent manifest metadata, is printed, and setup still
            // goes on to fetchParams.
            OneSignal.init(context, projectId, appMetaData.getString("onesignal_app_id"),
                    new NotificationOpenedHandler(context), null);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        fetchParams(context);
    }

    private static void fetchParams(Context context) {
        // This must be assigned before the helpers below run, because they and their callbacks
        // write through this field.
        preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);

        // The referrer key is written only after a successful fetch, so a failed lookup is
        // repeated on the next launch.
        if (!preferences.contains(KEY_REFERRER)) {
            getInstallReferrer(context);
        } else {
            referrer = preferences.getString(KEY_REFERRER, "");
        }

        if (!preferences.contains(KEY_GAID))
            getGoogleAdId(context);
        else
            gaid = preferences.getString(KEY_GAID, "");

        // A cached token means the first-run setup already finished, so this launch is reported as
        // OPEN at once.
        if (!preferences.contains(KEY_PUSH_TOKEN))
            getOneSignalIdToken();
        else {
            pushToken = preferences.getString(KEY_PUSH_TOKEN, "");
            EventSender.sendEvent(EventType.OPEN, null);
        }
    }

    /**
     * Reschedules itself every 15 seconds until OneSignal reports a non-empty user id.
     */
    private static void getOneSignalIdToken() {
        if (OneSignal.getUserDevice().getUserId() == null ||
                OneSignal.getUserDevice().getUserId().length() == 0) {
            handler.postDelayed(TrackUtils::getOneSignalIdToken, 15000);
            return;
        }

        // pushToken is set before sendEvent so that EventSender's readiness check can pass. Both
        // keys are then stored so that later launches take the cached path in fetchParams.
        if (!preferences.contains(KEY_FIRST_RUN_DONE)) {
            pushToken = OneSignal.getUserDevice().getUserId();
            EventSender.sendEvent(EventType.INSTALL, null);
            preferences.edit().putInt(KEY_FIRST_RUN_DONE, 0).apply();
            preferences.edit().putString(KEY_PUSH_TOKEN, pushToken).apply();
            Log.i("TUL", "push = " + pushToken);
        } else
            EventSender.sendEvent(EventType.OPEN, null);
    }

    /**
     * Looks up the advertising id on the io scheduler. Errors are dropped, which leaves the key
     * absent so the next launch tries again.
     */
    private static void getGoogleAdId(Context context) {
        Observable
                .fromCallable(() -> AdvertisingIdClient.getAdvertisingIdInfo(context).getId())
                .subscribeOn(Schedulers.io())
                .subscribe(string -> {
                    gaid = string;
                    preferences.edit().putString(KEY_GAID, gaid).apply();
                    Log.i("TUL", "gaid = " + gaid);
                }, throwable -> {

                });
    }

    private static void getInstallReferrer(Context context) {
        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        referrer = referrerClient.getInstallReferrer().getInstallReferrer();
                        Log.i("TUL", "ref = " + referrer);
                        preferences.edit().putString(KEY_REFERRER, referrer).apply();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // The connection is closed for every response code, whether or not a referrer was
                // read.
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        });
    }

    /**
     * Public shortcut for events that have no click type.
     */
    public static void sendEvent(EventType eventType) {
        EventSender.sendEvent(eventType, null);
    }

    /**
     * The setters write straight into TrackUtils' static fields, so their values persist even when
     * start throws. Only the OneSignal builder is kept on the instance.
     */
    public static class Builder {

        Context context;
        OneSignal.Builder oneSignalBuilder;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOneSignalBuilder(OneSignal.Builder oneSignalBuilder) {
            this.oneSignalBuilder = oneSignalBuilder;
            return this;
        }

        public Builder setIntentHandler(Class<?> intentHandler) {
            TrackUtils.intentHandler = intentHandler;
            return this;
        }

        /**
         * Throws IllegalArgumentException when any of six required values is null; only null is
         * rejected, not empty text.
         */
        public void start() {
            if (TrackUtils.baseURL == null)
                throw new IllegalArgumentException("Base URL didn't passed!");
            if (oneSignalBuilder == null)
                throw new IllegalArgumentException("OneSignal builder's didn't passed!");
            if (TrackUtils.kochavaId == null)
                throw  new IllegalArgumentException("Kochava ID shouldn't be null!");
            if (TrackUtils.deviceId == null)
                throw  new IllegalArgumentException("Android ID shouldn't be null!");
            if (TrackUtils.intentHandler == null)
                throw new IllegalArgumentException("Activity handler didn't passed!");
            if (TrackUtils.utmSource == null)
                throw new IllegalArgumentException("utm_source shouldn't be null!");

            TrackUtils.start(this);
        }

       public Builder setUtmSource(String source) {
            TrackUtils.utmSource = source;
            return this;
        }

        public Builder setKochavaDeviceId(String kochavaId) {
            TrackUtils.kochavaId = kochavaId;
            return this;
        }

        public Builder setAndroidID(String deviceId) {
            TrackUtils.deviceId = deviceId;
            return this;
        }

        public Builder setBaseUrl(String baseURL) {
            TrackUtils.baseURL =  baseURL;
            return this;
        }
    }
}
