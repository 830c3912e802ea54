/*
 * Holds the online map catalogue in one lazily created instance. requestMaps queues the caller and
 * starts a download only when the queue was empty, so callers arriving mid-download share one
 * request. When the download finishes, MapsTask parses the JSON array with Gson, keys the maps by
 * ID in download order, stores the result and answers every queued caller. getMaps returns the
 * last successful result, or null before there is one.
 */
package com.jallerix.appmapsminecraft.jsonOnline;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unico repositorio de la aplicacion: descarga el catalogo JSON una vez y lo guarda por ID.
 */
public class MapsRepositoryImpl implements MapsRepository {

    private static final String URL_MAPS = "http://appserver.example/MapsMC/android/maps.json";

    private static MapsRepositoryImpl instance;

    private Map<Integer, MinecraftMap> maps;

    //Quienes esperan la descarga en curso; vacia cuando no hay ninguna
    private final List<Callback> waiting = new ArrayList<>();

    private MapsRepositoryImpl() {
    }

    /**
     * The context is not kept; synchronized stops two first calls from creating two instances.
     */
    public static synchronized MapsRepositoryImpl getInstance(Context context) {
        if (instance == null) {
            instance = new MapsRepositoryImpl();
        }
        return instance;
    }

    @Override
    public boolean hasMaps() {
        return maps != null && !maps.isEmpty();
    }

    @Override
    public Map<Integer, MinecraftMap> getMaps() {
        return maps;
    }

    @Override
    public void requestMaps(Callback callback) {
        // Not synchronized, and onPostExecute also touches this list, so callers stay on the main
        // thread, where AsyncTask.execute must be called anyway.
        waiting.add(callback);
        // A size of 1 means this caller is the first since the last answer. For example, three
        // calls before the reply start one task, and all three get the result.
        if (waiting.size() == 1) {
            new MapsTask().execute();
        }
    }

    //Descarga el catalogo fuera del hilo principal y contesta en el hilo principal
    private class MapsTask extends AsyncTask<Void, Void, Map<Integer, MinecraftMap>> {
        private String error;

        @Override
        protected Map<Integer, MinecraftMap> doInBackground(Void... params) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(URL_MAPS).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Any status other than 200, a redirect included, ends as an error that carries
                // the code.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    error = "HTTP " + conn.getResponseCode();
                    return null;
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                MinecraftMap[] list = new Gson().fromJson(reader, MinecraftMap[].class);
                reader.close();
                Map<Integer, MinecraftMap> result = new LinkedHashMap<>();
                // An empty body makes list null, so the loop throws and the catch reports it. A
                // duplicate ID keeps the last map in the first one's position.
                for (MinecraftMap map : list) {
                    result.put(map.getID(), map);
                }
                return result;
            } catch (Exception e) {
                // String.valueOf turns a missing message into the text "null" instead of a null
                // error.
                error = String.valueOf(e.getMessage());
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Map<Integer, MinecraftMap> result) {
            // Copied and cleared before any callback runs, so a callback that calls requestMaps
            // again starts a new download and is not dropped.
            List<Callback> callbacks = new ArrayList<>(waiting);
            waiting.clear();
            if (result != null && !result.isEmpty()) {
                // A failed or empty download keeps the previous catalogue.
                maps = result;
            }
            for (Callback callback : callbacks) {
                if (result != null && !result.isEmpty()) {
                    callback.onMapsLoadSuccess(result);
                } else {
                    callback.onMapsLoadError(error != null ? error : "empty catalog");
                }
            }
        }
    }
}
