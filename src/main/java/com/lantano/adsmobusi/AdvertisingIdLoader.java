package com.lantano.adsmobusi;

import android.content.Context;

/**
 * Reads the advertising id and its tracking limit off the main thread into AdvertisingIdHelper.
 * Without Play services both stay unknown.
 */
class AdvertisingIdLoader implements Runnable {

    final Context context;

    AdvertisingIdLoader(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String id = AdvertisingIdHelper.getAdvertisingId(context);
        if (id != null) {
            AdvertisingIdHelper.advertisingId = id;
        }
        AdvertisingIdHelper.adTrackingLimited = AdvertisingIdHelper.getLimitAdTracking(context);
    }
}
