package com.selravo.cpubenchmark.scores;

import java.net.URLEncoder;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * RankingService class is client of the rankings WebService.
 */
public class RankingsService {

    /**
     * This ends with "?", so each request appends its parameters directly after it. The system
     * property rankings.url points the app at another service.
     */
    public static final String BASE_URL = System.getProperty("rankings.url",
            "https://api.cpubench.example/cpubenchmark/api.php?");

    public static final String OS = "Android";

    /**
     * One shared client, so all requests reuse its connection pool and threads.
     */
    public static final OkHttpClient OK_HTTP_CLIENT = new OkHttpClient();

    public static final String SERVER_KEY = "YOUR_SERVER_KEY";

    /**
     * Call ranking service to send a new score
     *
     * @param id
     * @param deviceType
     * @param model
     * @param deviceName
     * @param score
     * @param date
     * @param responseCallback
     */
    public static void sendScore(String id, String deviceType, String model, String deviceName,
                                 long score, String date, Callback responseCallback) {
        String dn = deviceName;
        try {
            // Only the device name is encoded. URLEncoder writes spaces as "+", which is rewritten
            // to "%20", so "Galaxy S8" becomes "Galaxy%20S8". A null name stays null and goes into
            // the URL as the text "null".
            dn = dn != null ? URLEncoder.encode(dn, "UTF-8").replaceAll("\\+", "%20") : dn;
        } catch (Exception ex) {
        }
        // The other values go in unencoded, so they must not contain "&", "=" or spaces.
        String url = BASE_URL + "rquest=sendscore&id=" + id + "&device=" + deviceType + "&model=" + model
                + "&device_name=" + dn + "&score=" + score + "&date=" + date + "&os=" + OS
                + "&server_key=" + SERVER_KEY;
        Request request = new Request.Builder().url(url).build();
        // This returns at once. The callback runs later on an OkHttp worker thread, not the UI
        // thread.
        OK_HTTP_CLIENT.newCall(request).enqueue(responseCallback);
    }

    /**
     * Call ranking service to retrieve best scores on rankings list
     *
     * @param id
     * @param nbScores
     * @param responseCallback
     */
    public static void loadScores(String id, int nbScores, Callback responseCallback) {
        // nbScores is sent as limit. The action names getscores, getaveragescores and getscore
        // differ only slightly, so keep each method on its own one.
        String url = BASE_URL + "rquest=getscores&id=" + id + "&limit=" + nbScores + "&os=" + OS
                + "&server_key=" + SERVER_KEY;
        Request request = new Request.Builder().url(url).build();
        OK_HTTP_CLIENT.newCall(request).enqueue(responseCallback);
    }

    /**
     * Call ranking service to retrieve average scores on rankings list
     *
     * @param id
     * @param nbScores
     * @param responseCallback
     */
    public static void loadAverageScores(String id, int nbScores, Callback responseCallback) {
        String url = BASE_URL + "rquest=getaveragescores&id=" + id + "&limit=" + nbScores + "&os=" + OS
                + "&server_key=" + SERVER_KEY;
        Request request = new Request.Builder().url(url).build();
        OK_HTTP_CLIENT.newCall(request).enqueue(responseCallback);
    }

    /**
     * Call ranking service to retrieve your scores list
     *
     * @param id
     * @param nbScores
     * @param responseCallback
     */
    public static void loadScoresForId(String id, int nbScores, Callback responseCallback) {
        String url = BASE_URL + "rquest=getscore&id=" + id + "&limit=" + nbScores + "&os=" + OS
                + "&server_key=" + SERVER_KEY;
        Request request = new Request.Builder().url(url).build();
        OK_HTTP_CLIENT.newCall(request).enqueue(responseCallback);
    }

    /**
     * Call ranking service to retrieve list of devices in the scores list, in order
     * to allow user to choose something to realize devices comparison.
     *
     * @param id
     * @param responseCallback
     */
    public static void loadDevices(String id, Callback responseCallback) {
        String url = BASE_URL + "rquest=getdevices&id=" + id + "&os=" + OS + "&server_key=" + SERVER_KEY;
        Request request = new Request.Builder().url(url).build();
        OK_HTTP_CLIENT.newCall(request).enqueue(responseCallback);
    }

    /**
     * Call ranking service to realize devices comparison between two devices.
     *
     * @param id
     * @param deviceName1
     * @param model1
     * @param device1
     * @param deviceName2
     * @param model2
     * @param device2
     * @param responseCallback
     */
    public static void compare(String id, String deviceName1, String model1, String device1, String deviceName2,
                               String model2, String device2, Callback responseCallback) {
        String dn1 = deviceName1;
        String dn2 = deviceName2;
        // if the first name can't be encoded, the second one is left as is too
        try {
            // This is the same encoding as in sendScore: "Pixel 3" becomes "Pixel%203".
            dn1 = URLEncoder.encode(dn1, "UTF-8").replaceAll("\\+", "%20");
            dn2 = URLEncoder.encode(dn2, "UTF-8").replaceAll("\\+", "%20");
        } catch (Exception ex) {
        }
        // Models and devices are sent unencoded, as in sendScore.
        String url = BASE_URL + "rquest=compare&id=" + id + "&deviceName1=" + dn1 + "&model1="
                + model1 + "&device1=" + device1 + "&deviceName2=" + dn2 + "&model2="
                + model2 + "&device2=" + device2 + "&os=" + OS + "&server_key=" + SERVER_KEY;
        Request request = new Request.Builder().url(url).build();
        OK_HTTP_CLIENT.newCall(request).enqueue(responseCallback);
    }
}
