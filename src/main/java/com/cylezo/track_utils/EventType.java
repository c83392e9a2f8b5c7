/*
 * Names the three tracked events; toString gives the text used as event_id, such as app_open for
 * OPEN.
 */
package com.cylezo.track_utils;

public enum EventType {
    INSTALL,
    OPEN,
    CLICK;

    @Override
    public String toString() {
        switch (this) {
            case INSTALL:
                return "app_install";
            case OPEN:
                return "app_open";
            case CLICK:
                return "notification_click";
        }

        return super.toString();
    }
}
