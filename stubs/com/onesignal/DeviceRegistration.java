// Stand-in for OneSignal's server and the device's push service, which can't be had here.
// The SDK is real; this plays, from inside its package, what it does when its server has registered
// the device (a new user id) and the push service has handed a token. Call it on the main looper.
package com.onesignal;

import java.util.UUID;

public final class DeviceRegistration {

    public static String register() {
        String userId = UUID.randomUUID().toString();
        OneSignal.updateUserIdDependents(userId);
        OneSignal.getPermissionSubscriptionState().subscriptionStatus.setPushToken(UUID.randomUUID().toString());
        return userId;
    }
}
