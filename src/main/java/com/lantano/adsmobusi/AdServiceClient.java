/*
 * Carries out the HTTP exchange with the ad service. requestAds builds a GET carrying the zone,
 * company and screen width, adds a token header and stored cookies, and reads the body. It then
 * checks the JSON status and maps each element of the data array to an AdInfo. A static
 * CookieManager keeps Set-Cookie values across calls so later requests resend them. Failures
 * become a KO string or a null array, never an exception to the caller. pingUrl and sendPixel
 * issue standalone GETs that read only the response code and ignore the outcome.
 */
package com.lantano.adsmobusi;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdServiceClient {

    /**
     * Process-wide cookie store filled by readResponseBody and read by setRequestHeaders. It is
     * independent of the default CookieHandler that requestAds installs.
     */
    private final static CookieManager cookieManager = new CookieManager();

    private static AdInfo parseAdInfo(JSONObject adJson) throws JSONException {

        AdInfo adInfo = new AdInfo();

        // Every getString/getInt throws JSONException on a missing or mistyped key. parseAds
        // catches it, so one bad ad discards the whole list.
        adInfo.setZoneId(adJson.getString("id_zone"));
        // Integer codes are positions in the enum's declaration order. For example, type_advert 1
        // selects LantanoAdType.values()[1].
        adInfo.setTypeAdvert(valueAt(LantanoAdType.values(), adJson
                .getInt("type_advert")));
        adInfo.setBannerSize(valueAt(Constants.BannerSize.values(), adJson
                .getInt("banner_size")));
        adInfo.setAuto(valueAt(Constants.AutoStates.values(), adJson
                .getInt("auto")));
        adInfo.setTimeout(adJson.getInt("timeout"));
        adInfo.setClose(adJson.getInt("close"));
        adInfo.setRepeatTime(adJson.getInt("repeat_time"));
        adInfo.setPosition(valueAt(Constants.BannerAutoPosition.values(), adJson
                .getInt("position")));
        adInfo.setImgUrlPortrait(adJson.getString("img_url_portrait"));
        adInfo.setImgUrlLandscape(adJson.getString("img_url_landscape"));
        adInfo.setVideoUrl(adJson.getString("video_url"));
        adInfo.setMute(valueAt(Constants.MuteStates.values(), adJson
                .getInt("mute")));
        adInfo.setLinkUrl(AdvertisingIdHelper.appendAdvertisingId(
                adJson.getString("link_url")));
        adInfo.setPixelUrl(adJson.getString("pixel_url"));
        adInfo.setTitle(adJson.getString("title"));
        adInfo.setDescription(adJson.getString("description"));
        adInfo.setBannerClosePosition(adJson
                .getInt("banner_close_position"));
        adInfo.setBannerCloseVisibility(adJson
                .getInt("banner_close_visibility"));
        adInfo.setInterstitialClosePosition(adJson
                .getInt("interstitial_close_position"));

        return adInfo;
    }

    /**
     * Maps an index to an array element, turning an out-of-range code into a JSONException instead
     * of an ArrayIndexOutOfBoundsException, so parseAds' handler covers it.
     */
    private static <T> T valueAt(T[] values, int index) throws JSONException {

        if (index < 0 || index >= values.length) {
            throw new JSONException("Value out of range: " + index);
        }
        return values[index];
    }

    private static String readStream(InputStream stream, int maxReadSize)
            throws IOException {

        Reader reader;
        reader = new InputStreamReader(stream, "UTF-8");
        StringBuilder buffer = new StringBuilder();
        char[] chunk = new char[4096];
        // Stops when maxReadSize characters are buffered or the stream ends. With a limit of
        // 10000, the reads ask for 4096, 4096 and then 1808 characters.
        while (buffer.length() < maxReadSize) {
            // The request size shrinks to the remaining room, so the buffer never exceeds
            // maxReadSize.
            int count = reader.read(chunk, 0,
                    Math.min(chunk.length, maxReadSize - buffer.length()));
            if (count < 0) {
                break;
            }
            buffer.append(chunk, 0, count);
        }

        return buffer.toString();
    }

    /**
     * Requests the ad service and returns the raw response, or KO on failure.
     */
    private static String fetchServiceResponse(String url, String zoneID,
                                               String company, int width) {

        // Stays KO unless the body is read. Any exception, including a malformed Set-Cookie raised
        // inside readResponseBody, lands in the catch below with this value.
        String response = Constants.HTTPResponse.KO.toString();
        HttpURLConnection connection = null;

        try {

            // Values are percent-encoded. Zone "z 1", company "" and width 720 give
            // "?id_zone=z%201&company=&width=720".
            url += "?id_zone=" + Uri.encode(zoneID) + "&company="
                    + Uri.encode(company) + "&width="
                    + String.valueOf(width);

            URL urlCon = new URL(url);
            connection = (HttpURLConnection) urlCon.openConnection();
            connection.setReadTimeout(10000 /* milliseconds */);
            connection.setConnectTimeout(15000 /* milliseconds */);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            // Requesting an uncompressed body lets the Content-Length header match what
            // readResponseBody reads.
            connection.setRequestProperty("Accept-Encoding", "identity");

            setRequestHeaders(connection,
                    "YOUR_API_TOKEN");

            connection.connect();

            // An error status makes getInputStream throw inside readResponseBody, which then
            // returns an empty string, not KO.
            response = readResponseBody(connection);

        } catch (Exception ex) {

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return response;
    }

    /**
     * Parse the string json response, returning OK or KO.
     */
    private static String parseServiceResponse(String jsonResponse,
                                               boolean getError) {

        // Returns the OK/KO verdict, not the parsed object. requestAds parses the same text a
        // second time for the data array.
        String response = Constants.HTTPResponse.KO.toString();

        try {

            ApiResponse apiResponse = new ApiResponse();
            JSONObject json = new JSONObject(jsonResponse);
            apiResponse.setStatus(json.getString("status"));

            // Any status other than the KO text, compared ignoring case, counts as success.
            if (apiResponse.getStatus().equalsIgnoreCase(
                    Constants.HTTPResponse.KO.toString())) {
                // The error message is read and logged only when logging is on. A KO body without
                // data.msg throws, is caught below, and still yields KO.
                if (getError) {
                    apiResponse.setMessage(json.getJSONObject("data")
                            .getString("msg"));
                    LantanoAdLog.d(apiResponse.getMessage());

                }
            } else {
                response = Constants.HTTPResponse.OK.toString();
            }
        } catch (Exception e) {
            LantanoAdLog.d("Unknown error parsing response");
        }

        return response;
    }

    /**
     * Stores the response cookies and reads the response body.
     */
    private static String readResponseBody(HttpURLConnection connection) {

        // Only the first cookie that HttpCookie.parse returns from each header is stored. The
        // store key is null, so cookies are not tied to a host.
        List<String> headers = connection.getHeaderFields().get("Set-Cookie");

        if (headers != null) {
            for (String cookieTemp : headers) {
                cookieManager.getCookieStore().add(
                        null,
                        HttpCookie.parse(cookieTemp).get(0));
            }
        }

        InputStream is = null;
        // A non-numeric Content-Length throws NumberFormatException in the try below, and the body
        // comes back empty.
        String contentLength = connection.getHeaderField("Content-Length");
        int responseLength = 0;
        String readValue = "";

        try {
            is = connection.getInputStream();
            // Without a Content-Length (chunked answers) the body is read to its end.
            responseLength = contentLength != null ? Integer.parseInt(contentLength) : Integer.MAX_VALUE;
            readValue = readStream(is, responseLength);
        } catch (Exception e) {
            // On any failure, the caller gets an empty string, which then fails JSON parsing and
            // yields KO.
            readValue = "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }

        return readValue;
    }

    /**
     * Fire-and-forget GET. getResponseCode forces the request to complete, and every exception is
     * dropped.
     */
    static void pingUrl(String url) {

        HttpURLConnection connection = null;
        try {

            URL urlCon = new URL(url);
            connection = (HttpURLConnection) urlCon.openConnection();
            connection.setReadTimeout(10000 /* milliseconds */);
            connection.setConnectTimeout(15000 /* milliseconds */);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            connection.getResponseCode();

        } catch (Exception ex) {

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static void sendPixel(String service, String hash) {

        HttpURLConnection connection = null;

        try {

            String url = "http://pixel.tracker.example/pixel.php/?service=[[SERVICE]]&hash=[[HASH]]";
            // Service and hash are percent-encoded before they replace the placeholders in the
            // fixed template.
            url = url.replace("[[SERVICE]]", Uri.encode(service))
                    .replace("[[HASH]]", Uri.encode(hash));
            URL urlCon = new URL(url);
            connection = (HttpURLConnection) urlCon.openConnection();
            connection.setReadTimeout(10000 /* milliseconds */);
            connection.setConnectTimeout(15000 /* milliseconds */);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            // The status is read only to finish the exchange. The log line runs whatever code the
            // server returns.
            connection.getResponseCode();
            LantanoAdLog.d("ReferrerReceiver sent");

        } catch (Exception ex) {

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void setRequestHeaders(HttpURLConnection connection,
                                          String token) {

        connection.setRequestProperty("Content-type", "application/json");
        connection.setRequestProperty("token", token);
        // Sends every stored cookie in its HttpCookie.toString form, separated by semicolons. An
        // empty store sends an empty Cookie header.
        connection.setRequestProperty("Cookie", TextUtils.join(";", cookieManager.getCookieStore().getCookies()));
    }

    static AdInfo[] requestAds(String zoneID, String company, int width) {

        AdInfo[] ads = null;

        // Replaces the JVM-wide default cookie handler on every request.
        CookieHandler
                .setDefault(new java.net.CookieManager());
        String apiUrl = "https://apps.sdkservice.example/sdk/service.php";

        String response = fetchServiceResponse(apiUrl, zoneID, company, width);
        // The error message is fetched only when LantanoAdLog reports it would be logged.
        String responseParsed = parseServiceResponse(response,
                LantanoAdLog.isLoggable());
        if (responseParsed.equalsIgnoreCase(Constants.HTTPResponse.OK
                .toString())) {
            // Only an OK status reaches here. A missing or malformed data array still makes
            // parseAds return null.
            ads = parseAds(response);
        }

        return ads;
    }

    private static AdInfo[] parseAds(String response) {

        AdInfo[] ads = null;
        try {
            JSONObject json = new JSONObject(response);
            JSONArray adsJson = json.getJSONArray("data");
            // The array length equals the data array length, so an empty data array yields an
            // empty, non-null result.
            ads = new AdInfo[adsJson.length()];
            for (int i = 0; i < adsJson.length(); i++) {
                JSONObject adJson = adsJson.getJSONObject(i);
                AdInfo adInfo = parseAdInfo(adJson);
                ads[i] = adInfo;
            }
        } catch (JSONException e) {
            LantanoAdLog.d("Unknown error parsing response");
            ads = null;
        }

        return ads;
    }
}
