/*
 * Fetches the popup JSON on a background thread and passes the body to a listener on the UI
 * thread. doInBackground puts a two-item list, language then package name, into the query string.
 * getResponseText joins every line of a 200 response with no separators. A non-200 reply yields an
 * empty string, and an IOException yields null.
 */
package com.jallerix.appmapsminecraft.utils.textAds;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class Request extends AsyncTask<List<String>, Void, String> {

    public interface GetJSONListener {
        public void onRemoteCallComplete(String jsonFromNet);
    }

    GetJSONListener getJSONListener;

    public Request(GetJSONListener getJSONListener) {
        this.getJSONListener = getJSONListener;
    }

    @Override
    protected String doInBackground(List<String>... values) {
        String response = null;
        try {
            // values[0] must hold at least two items, otherwise get(1) throws.
            response =
                    getResponseText("https://popup-host.example/appop_android/popup.php?lang=" + values[0].get(0) + "&id=" + values[0].get(1));
        } catch (IOException e) {
            e.printStackTrace();
            //Error controlado
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        getJSONListener.onRemoteCallComplete(result);
    }

    private String getResponseText(String urlString) throws IOException {
        StringBuilder response = new StringBuilder();
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Any other status skips the body, so the caller gets "" instead of an error.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            String strLine;
            try (BufferedReader input = new BufferedReader(new InputStreamReader(conn.getInputStream()), 8192)) {
                while ((strLine = input.readLine()) != null) {
                    response.append(strLine);
                }
            }
        }
        conn.disconnect();
        return response.toString();
    }
}
