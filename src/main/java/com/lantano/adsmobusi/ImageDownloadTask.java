/*
 * Downloads an ad's portrait and landscape images on an AsyncTask background thread and hands the
 * result back on the UI thread. doInBackground treats the first parameter as an AdInfo and fills
 * both image byte arrays. onPostExecute then reports success to the listener if at least one image
 * is non-empty, and an error otherwise.
 */
package com.lantano.adsmobusi;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageDownloadTask extends AsyncTask {

  private final AdLoadListener listener;

  ImageDownloadTask(AdLoadListener listener) {
    this.listener = listener;
  }

  private URL parseUrl(String path) {
    try {
      return new URL(path);
    } catch (Exception e) {
      // A malformed or null path yields null, and download then returns an empty array.
      return null;
    }
  }

  private byte[] readStream(InputStream is) {
    try {
      ByteArrayOutputStream bo = new ByteArrayOutputStream();
      int i;
      byte[] data = new byte[16384];
      while ((i = is.read(data, 0, data.length)) != -1) {
        bo.write(data, 0, i);
      }
      bo.flush();
      return bo.toByteArray();
    } catch (Exception e) {
      // A read failure drops any partial data and returns an empty array, just like a missing
      // image.
      return new byte[0];
    }
  }

  private byte[] download(URL url) {
    if (url != null) {
      InputStream is = null;
      HttpURLConnection connection = null;
      try {
        connection = (HttpURLConnection) url.openConnection();
        connection.setUseCaches(true);
        connection.connect();
        is = connection.getInputStream();
        return readStream(is);
      } catch (Exception e) {
      } finally {
        if (is != null) {
          try {
            is.close();
          } catch (Exception e) {
          }
        }
        if (connection != null) {
          connection.disconnect();
        }
      }
    }
    // Reached for a null URL or when connecting fails.
    return new byte[0];
  }

  protected AdInfo downloadImages(AdInfo... adInfos) {
    if (adInfos[0] == null) {
      return null;
    }

    AdInfo adInfo = adInfos[0];

    URL urlPortrait = parseUrl(adInfo.getImgUrlPortrait());
    URL urlLandscape = parseUrl(adInfo.getImgUrlLandscape());

    adInfo.setImgPortrait(download(urlPortrait));
    adInfo.setImgLandscape(download(urlLandscape));
    return adInfo;
  }

  protected void deliverResult(AdInfo adInfo) {
    // One non-empty image is enough. Both arrays are non-null here because download never returns
    // null.
    if (adInfo != null
        && (adInfo.getImgPortrait().length > 0
        | adInfo.getImgLandscape().length > 0)) {
      if (listener != null) {
        listener.onLoaded(adInfo);
      }
    } else {
      if (listener != null) {
        listener.onError();
      }
    }
  }

  @Override protected Object doInBackground(Object[] params) {
    // A null params[0] makes downloadImages return null, which deliverResult reports as an error.
    return downloadImages((AdInfo) params[0]);
  }

  @Override protected void onPostExecute(Object o) {
    deliverResult((AdInfo) o);
  }
}
