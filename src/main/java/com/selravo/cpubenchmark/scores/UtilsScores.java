package com.selravo.cpubenchmark.scores;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.selravo.cpubenchmark.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Utility class for scores management.
 */
public class UtilsScores {

    private static Random RANDOM = new Random();

    /**
     * The "_" between date and time is what dateFromDateFormatted splits on.
     */
    private final static SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

    /**
     * This is also the preferences file name, so the id and the pending queue share one file.
     */
    private static final String CPUBENCHMARK_UNIQUE_ID = "CPUBENCHMARK_UNIQUE_ID";
    private static String uniqueID;

    private static final String CPUBENCHMARK_SCORES_TO_SEND = "CPUBENCHMARK_SCORES_TO_SEND";

    public static final int NB_SCORES = 200;

    /**
     * Add score and date to Score object into preferences in order to send it later.
     *
     * @param context
     * @param score
     * @param date
     */
    public static void addScoreToSend(final Context context, long score, String date) {
        SharedPreferences prefs = context.getSharedPreferences(CPUBENCHMARK_UNIQUE_ID, Context.MODE_PRIVATE);
        String scores = prefs.getString(CPUBENCHMARK_SCORES_TO_SEND, null);
        // Each entry is written as score@@date!! and joined by another "!!". Two scores give
        // "1200@@d1!!!!1500@@d2!!", and the empty piece between them is skipped when reading.
        String newScore = score + "@@" + date + "!!";
        if (scores != null) {
            scores += "!!" + newScore;
        } else {
            scores = newScore;
        }

        // commit writes synchronously, so the queue is stored before the method returns.
        prefs.edit().putString(CPUBENCHMARK_SCORES_TO_SEND, scores).commit();
    }

    /**
     * Get list of scores which were not sent to server and are stored into the preferences.
     *
     * @param context
     * @return List<Score>
     */
    public static List<Score> scoresToSend(final Context context) {
        // This never returns null. With nothing stored, the list is empty.
        List<Score> list = new ArrayList<Score>();
        SharedPreferences prefs = context.getSharedPreferences(CPUBENCHMARK_UNIQUE_ID, Context.MODE_PRIVATE);
        String score = prefs.getString(CPUBENCHMARK_SCORES_TO_SEND, null);
        if (score != null) {
            // Dates must not contain "!!" or "@@". Pieces without exactly two parts are skipped,
            // but a non-numeric score makes parseLong throw NumberFormatException out of this
            // method.
            String[] scores = score.split("!!");
            for (String scoreTS : scores) {
                String[] scTS = scoreTS.split("@@");
                if (scTS.length == 2) {
                    Score sc = new Score(Long.parseLong(scTS[0]));
                    sc.date = scTS[1];
                    list.add(sc);
                }
            }
        }

        return list;
    }

    /**
     * Empty the list of scores not sent to server and stored into the preferences.
     *
     * @param context
     */
    public static void removeScoresToSend(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CPUBENCHMARK_UNIQUE_ID, Context.MODE_PRIVATE);
        prefs.edit().remove(CPUBENCHMARK_SCORES_TO_SEND).commit();
    }

    /**
     * Get stored user UniqueID, creating and storing a new one if none exists yet.
     *
     * @param context
     * @return String
     */
    public static String tapmeUniqueId(Context context) {
        // The id is cached in a static after the first read. It is created once and persisted, so
        // the same id is reused across launches.
        if (uniqueID == null) {
            SharedPreferences prefs = context.getSharedPreferences(CPUBENCHMARK_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = prefs.getString(CPUBENCHMARK_UNIQUE_ID, null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(CPUBENCHMARK_UNIQUE_ID, uniqueID);
                editor.commit();
            }
        }
        return uniqueID;
    }

    /**
     * Get current date formatted to format yyyy-MM-dd_HH-mm-ss
     *
     * @return String
     */
    public static String currentDateFormatted() {
        return DATE_FORMATTER.format(new Date());
    }

    /**
     * Get the date part (yyyy-MM-dd) of a date formatted as yyyy-MM-dd_HH-mm-ss.
     *
     * @param dateFormatted
     * @return
     */
    public static String dateFromDateFormatted(String dateFormatted) {
        String date = dateFormatted;

        // Without "_" the whole string is returned unchanged, and null returns null.
        if (dateFormatted != null) {
            String[] fields = dateFormatted.split("_");
            if (fields.length > 0) {
                date = fields[0];
            }
        }

        return date;
    }

    /**
     * Get random int.
     *
     * @param n
     * @return int
     */
    public static int nextInt(int n) {
        // n must be positive, or Random throws IllegalArgumentException. The result lies from 0 to
        // n - 1.
        return RANDOM.nextInt(n);
    }

    /**
     * Check if the device is connected to Internet, i.e. collect information about the
     * network state.
     *
     * @param context
     * @return boolean. If the network is available, the method return true, otherwise false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // This is also true while still connecting, so a following request can still fail.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }

        return false;
    }

    /**
     * This method is used to print a SnackBar on the given view.
     *
     * @param view
     * @param text
     * @param length
     */
    public static void showSnackbar(View view, int text, int length) {
        // move view to the first layer
        view.bringToFront();

        // build a snackbar
        Snackbar snackbar = Snackbar.make(view, text, length);

        // set text color to white
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);

        // show it on screen
        snackbar.show();
    }
}
