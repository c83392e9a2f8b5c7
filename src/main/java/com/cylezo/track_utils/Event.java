/*
 * Builds the JSON body for one tracking request. getJson reads the current device id and push
 * token from TrackUtils each time it is called, not when the Event is constructed.
 */
package com.cylezo.track_utils;

import com.google.gson.JsonObject;

public class Event {

    private final EventType eventType;
    private ClickType clickType;

    public Event(EventType eventType, ClickType clickType) {
        this.eventType = eventType;
        if (clickType != null)
            this.clickType = clickType;
    }

    public JsonObject getJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("device_id", TrackUtils.deviceId);
        jsonObject.addProperty("pn_user_token", TrackUtils.pushToken);
        jsonObject.addProperty("event_id", eventType.toString());

        // Only CLICK events carry click_type; every other event type leaves the key out.
        if (eventType == EventType.CLICK)
            jsonObject.addProperty("click_type", clickType.toString());

        return jsonObject;
    }
}
