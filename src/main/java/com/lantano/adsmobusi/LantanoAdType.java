package com.lantano.adsmobusi;

/**
 * Kinds of ad a zone can hold. The ad service sends the index of the value ("type_advert").
 */
public enum LantanoAdType {
    BANNER, INTERSTITIAL, VIDEO, VAST
}
