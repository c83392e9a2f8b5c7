/*
 * Registers com.android.vending with an exported service and an intent filter for the bind action,
 * then ties that action and component to a local Binder. The Binder answers transaction code 1 by
 * checking the interface token and replying, in the layout AIDL uses for a returned Bundle, with
 * the given referrer under install_referrer.
 */
package com.galtator.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

/**
 * Stand-in for the Play Store's install-referrer service on the device: installs com.android.vending
 * with GetInstallReferrerService and binds a Binder that answers the referrer it is given.
 */
final class PlayStore {

    private static final String PACKAGE = "com.android.vending";
    private static final String SERVICE = "com.google.android.finsky.externalreferrer.GetInstallReferrerService";
    private static final String ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
    private static final String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";

    static void install(Application app, String referrer) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = PACKAGE;
        packageInfo.setLongVersionCode(80837300);
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        ComponentName component = new ComponentName(PACKAGE, SERVICE);
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.packageName = PACKAGE;
        serviceInfo.name = SERVICE;
        serviceInfo.exported = true;
        shadowOf(app.getPackageManager()).addOrUpdateService(serviceInfo);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(ACTION));

        Binder binder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Any other transaction code returns false, so it is reported as not handled.
                if (code != 1)
                    return false;
                // This throws SecurityException unless the caller first wrote DESCRIPTOR as its
                // interface token.
                data.enforceInterface(DESCRIPTOR);
                Bundle details = new Bundle();
                details.putString("install_referrer", referrer);
                reply.writeNoException();
                // The 1 tells the reader that a non-null Bundle follows; the reader checks it
                // before reading the Bundle.
                reply.writeInt(1);
                details.writeToParcel(reply, 0);
                return true;
            }
        };
        Intent intent = new Intent(ACTION).setComponent(component);
        // Only a bindService intent with exactly this action and component gets this binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
    }
}
