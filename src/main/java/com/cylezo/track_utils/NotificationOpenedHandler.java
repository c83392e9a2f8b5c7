/*
 * Handles a tap on a OneSignal notification by copying the payload's additional data into a string
 * map and then taking one of two paths. With a launch URL it sends a monetization click event and
 * opens that URL in an outside viewer, with the tracking ids and the data map added as query
 * parameters. Without one it sends a retention click event and starts TrackUtils.intentHandler
 * with a retention flag and the map as extras. The context given to the constructor is the one
 * that starts either activity.
 */
package com.cylezo.track_utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

    private final Context context;

    public NotificationOpenedHandler(Context context) {
        this.context = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult openResult) {
        // A missing payload ends the call at once, so no event is sent and no activity is started.
        OSNotificationPayload payload = openResult.notification.payload;
        if (payload == null)
            return;

        HashMap<String, String> params = new HashMap<>();

        // optString turns each value into text, so {"offer":"spring"} becomes offer=spring. The
        // HashMap does not keep the payload's key order.
        if (payload.additionalData != null && payload.additionalData.length() > 0) {
            JSONObject additionalData = payload.additionalData;
            Iterator<String> keys = additionalData.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, additionalData.optString(key));
            }
        }

        // An empty launch URL counts as none and takes the retention path.
        if (payload.launchURL != null && payload.launchURL.length() > 0) {
            EventSender.sendEvent(EventType.CLICK, ClickType.MONETIZATION);

            Uri uri = Uri.parse(payload.launchURL);

            Uri.Builder builder = new Uri.Builder();

            builder.scheme(uri.getScheme())
                    .authority(uri.getAuthority())
                    .encodedFragment(uri.getEncodedFragment());

            for (String path : uri.getPathSegments())
                builder.appendPath(path);

            for (String parameterName : uri.getQueryParameterNames())
                for (String value : uri.getQueryParameters(parameterName))
                    builder.appendQueryParameter(parameterName, value);

            // These are appended after the URL's own parameters. A name that the launch URL
            // already has, such as ref, ends up twice, and getQueryParameter returns the first
            // value.
            builder.appendQueryParameter("utm_source", TrackUtils.utmSource)
                    .appendQueryParameter("device_id", TrackUtils.deviceId)
                    .appendQueryParameter("push-token", TrackUtils.pushToken)
                    .appendQueryParameter("kd_id", TrackUtils.kochavaId)
                    .appendQueryParameter("gaid", TrackUtils.gaid)
                    .appendQueryParameter("ref", TrackUtils.referrer);

            // The notification's data goes last, so a data key that matches a tracking name adds a
            // value rather than replacing it.
            if (params.size() != 0) {
                for (Map.Entry<String, String> entry : params.entrySet())
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            String url = builder.build().toString();
            Log.i("TUO", "url = " + url);
            // NEW_TASK is needed because the context may not be an activity, and Android refuses
            // to start an activity from a non-activity context without that flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } else {
            EventSender.sendEvent(EventType.CLICK, ClickType.RETENTION);

            // The params extra is put only when the map is non-empty, so the receiving activity
            // has to accept a missing extra.
            Intent intent = new Intent(context, TrackUtils.intentHandler);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(TrackUtils.EXTRA_RETENTION, 1);
            if (params.size() != 0)
                intent.putExtra(TrackUtils.EXTRA_PARAMS, params);

            context.startActivity(intent);
        }
    }
}
