/*
 * Sends one tracking pixel for a service and hash on a background thread.
 */
package com.lantano.adsmobusi;

import android.os.AsyncTask;

class PixelTrackTask extends AsyncTask<Void, Void, Void> {

    private String service = null;
    private String hash = null;

    PixelTrackTask(String service, String hash) {
        super();
        this.service = service;
        this.hash = hash;
    }

    @Override
    protected Void doInBackground(Void... arg0) {

        // Any null or blank argument cancels the request entirely, and the task returns null
        // either way.
        if (service != null && !service.trim().equalsIgnoreCase("")) {
            if (hash != null && !hash.trim().equalsIgnoreCase("")) {
                AdServiceClient.sendPixel(service, hash);
            }
        }

        return null;
    }
}
