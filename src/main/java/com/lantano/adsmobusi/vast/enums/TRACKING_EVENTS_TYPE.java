package com.lantano.adsmobusi.vast.enums;

/**
 * VAST tracking events the player reports; the names are the VAST "event" attribute values.
 */
public enum TRACKING_EVENTS_TYPE {
    start, firstQuartile, midpoint, thirdQuartile, complete
}
