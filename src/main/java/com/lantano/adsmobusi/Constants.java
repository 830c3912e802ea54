package com.lantano.adsmobusi;

/**
 * Values the ad service sends as integers: each integer is the index of the value in its enum.
 */
final class Constants {

    enum BannerSize {
        B320x50, B300x250, B728x90, NATIVE
    }

    enum AutoStates {
        AUTO_OFF, AUTO_ON
    }

    enum BannerAutoPosition {
        TOP, BOTTOM
    }

    enum MuteStates {
        MUTE_OFF, MUTE_ON
    }

    enum HTTPResponse {
        OK, KO
    }
}
