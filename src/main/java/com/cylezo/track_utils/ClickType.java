/*
 * Labels notification clicks as retention or monetization; toString gives the lowercase text sent
 * as click_type.
 */
package com.cylezo.track_utils;

public enum ClickType {
    RETENTION,
    MONETIZATION;

    @Override
    public String toString() {
        switch (this) {
            case RETENTION:
                return "retention";
            case MONETIZATION:
                return "monetization";
        }

        return super.toString();
    }
}
