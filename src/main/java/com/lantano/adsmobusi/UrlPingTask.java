/*
 * Requests a URL once on a background thread, with any result or failure ignored.
 */
package com.lantano.adsmobusi;

import android.os.AsyncTask;

class UrlPingTask extends AsyncTask<Void, Void, Void> {

    private final String url;

    UrlPingTask(String url) {

        this.url = url;
    }

    @Override
    protected Void doInBackground(Void... arg0) {

        // A null or blank URL makes no request.
        if (url != null && !url.trim().equalsIgnoreCase("")) {
            AdServiceClient.pingUrl(url);
        }

        return null;
    }
}
