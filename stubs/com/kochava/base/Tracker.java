// Stand-in for Kochava's attribution SDK, which no registry here serves: only the members the app calls.
// configure() creates this device's Kochava id; nothing is sent anywhere.
package com.kochava.base;

import android.content.Context;

import java.util.UUID;

public final class Tracker {

    private static String deviceId;

    public static void configure(Configuration configuration) {
        deviceId = "KA" + UUID.randomUUID().toString().replace("-", "");
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static final class Configuration {

        private String appGuid;

        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }
    }
}
