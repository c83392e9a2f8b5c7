/*
 * Splash screen that gathers the install referrer and advertising id into Constants while it waits
 * to open MainActivity. onCreate starts an install referrer connection, an AsyncTask for the
 * advertising id and a delayed call to goNext. A OneSignal subscription observer can call goNext
 * earlier. Whichever of the timer and the subscription change comes first opens MainActivity and
 * finishes the splash.
 */
package com.galtator.live;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;

import java.io.IOException;

public class SplashActivity extends AppCompatActivity implements InstallReferrerStateListener, OSSubscriptionObserver {

	private long SPLASH_DURATION = 3000;
	private long SUBSCRIPTION_TIMEOUT = 30000;
	/**
	 * adsId keeps this initial value when the advertising id lookup throws.
	 */
	private String referrer = "", adsId = "";

	InstallReferrerClient mReferrerClient;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		// The observer is registered before the timer starts, so a subscription during the wait
		// can cut the wait short.
		OneSignal.addSubscriptionObserver(this);
		mReferrerClient = InstallReferrerClient.newBuilder(this).build();
		mReferrerClient.startConnection(this);

		new AdvertisingIdTask().execute();

		// For example, when isSubscribed is true the wait is 3000 ms; when it is false the wait is
		// 30000 ms unless onOSSubscriptionChanged fires first.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				goNext();
			}
		}, PreferenceConnector.isSubscribed(SplashActivity.this) ? SPLASH_DURATION : SUBSCRIPTION_TIMEOUT);
	}

	private void goNext(){
		// After the first call finishes the activity, isFinishing is true, so the timer and the
		// subscription callback never open MainActivity twice.
		if (isFinishing())
			return;
		startActivity(new Intent(SplashActivity.this, MainActivity.class));
		SplashActivity.this.finish();
	}

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK: {
                // Connection established.
                try {
                    referrer = mReferrerClient.getInstallReferrer().getInstallReferrer();
                    // Constants.REF_ID changes only on an OK response; other codes leave it
                    // unchanged.
                    Constants.REF_ID = referrer;
                    Log.e("hello", "InstallReferrer conneceted " + referrer);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE: {
                // No connection to the Google Play Store available.
                Log.w("hello", "Unable to connect to the service");
            }
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED: {
                Log.w("hello", "InstallReferrer not supported");
            }
                break;
            default:
                Log.w("hello", "responseCode not found.");

        }
        // The connection is closed after every response code, once the referrer has been read or
        // the failure logged.
        mReferrerClient.endConnection();
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {

    }

	private class AdvertisingIdTask extends AsyncTask<Void, Void, String> {

		/**
		 * Runs off the main thread because the advertising id lookup can block. On any of the
		 * three caught errors it returns adsId unchanged.
		 */
		@Override
		protected String doInBackground(Void... params) {
			try {
				adsId = AdvertisingIdClient.getAdvertisingIdInfo(SplashActivity.this).getId();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesRepairableException e) {
				e.printStackTrace();
			}
			return adsId;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread and copies a non-null id into Constants.ADS_ID.
			if (result != null) {
                adsId = result;
                Constants.ADS_ID = adsId;
            }
		}
	}

	@Override
	public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {
		// Reacts only to a change from not subscribed to subscribed, and saves it so later
		// launches use the 3-second wait.
		if (!stateChanges.getFrom().getSubscribed() &&
				stateChanges.getTo().getSubscribed()) {
			PreferenceConnector.setSubscribed(this, true);
			goNext();
		}
		Log.i("Debug", "onOSPermissionChanged: " + stateChanges);
	}


}
