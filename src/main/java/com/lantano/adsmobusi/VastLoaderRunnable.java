/*
 * Downloads a VAST document as text and hands it to the player. On failure, it reports a VAST
 * error instead. Because it does network I/O, it must run off the main thread.
 */
package com.lantano.adsmobusi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

class VastLoaderRunnable implements Runnable {

    final LantanoVASTPlayer player;
    final String vastUrl;

    VastLoaderRunnable(LantanoVASTPlayer player, String vastUrl) {
        this.player = player;
        this.vastUrl = vastUrl;
    }

    @Override
    public void run() {

        BufferedReader reader = null;
        String vastData = null;
        try {
            StringBuffer data = new StringBuffer("");

            URL url = new URL(vastUrl);
            reader = new BufferedReader(new InputStreamReader(url.openStream()));

            String buffer = "";
            // readLine drops each line ending, and the system separator is appended in its place,
            // so line endings are normalized.
            while ((buffer = reader.readLine()) != null) {
                data.append(buffer).append(System.getProperty("line.separator"));
            }

            vastData = data.toString();

        } catch (Exception e) {
            // The error is reported once. vastData stays null, so loadVideoWithData is skipped.
            player.listener.onVastError();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }

        // Only reached with data when the whole document was read
        if (vastData != null) {
            player.loadVideoWithData(vastData);
        }
    }
}
