/*
 * Keeps an interstitial counter and a random threshold between 12 and 24 in the default
 * preferences, where -1 marks a missing value. init fills whichever is missing, renew resets both,
 * incCounter adds one, and mustBeDisplayed compares the two. isConnected separately reports
 * whether an active network is connected or connecting.
 */
package com.selravo.cpubenchmark.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

/**
 * Static ad utils
 *
 */
public class UtilAds {

    public static final String AD_THRESOLD_KEY = "adThresoldKey";
    public static final String AD_COUNTER_KEY = "adCounterKey";

    public static final int AD_COUNTER_THRESOLD_MIN = 12;
    public static final int AD_COUNTER_THRESOLD_MAX = 24;

    public static final String APP_ID = "YOUR_ADMOB_APP_ID";
    public static final String AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
    public static final String INTERSTITIAL_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";


    public static final Random RANDOM = new Random();

    public static InterstitialAd INTERSTITIAL_AD;

    public static void init(Context context) {
        init(context, false);
    }

    public static void init(Context context, boolean force) {

        // A stored -1 and a missing key both count as unset; force overwrites existing values.
        if (getPreferenceValue(AD_THRESOLD_KEY, -1, context) == -1 || force) {
            saveInPreferences(context, AD_THRESOLD_KEY, randomBetween(AD_COUNTER_THRESOLD_MIN, AD_COUNTER_THRESOLD_MAX));
        }

        if (getPreferenceValue(AD_COUNTER_KEY, -1, context) == -1 || force) {
            saveInPreferences(context, AD_COUNTER_KEY, 0);
        }
    }

    /**
     * Draws a new threshold and sets the counter back to 0.
     */
    public static void renew(Context context) {
        init(context, true);
    }

    public static int adCounter(Context context) {
        // init first, so the result is not -1 when context is non-null.
        init(context);
        return getPreferenceValue(AD_COUNTER_KEY, -1, context);
    }

    public static int incCounter(Context context) {
        // No init here: a missing key reads as -1, so the first call stores 0.
        int newValue = getPreferenceValue(AD_COUNTER_KEY, -1, context) + 1;
        saveInPreferences(context, AD_COUNTER_KEY, newValue);
        return newValue;
    }

    public static int adCounterThresold(Context context) {
        init(context);
        return getPreferenceValue(AD_THRESOLD_KEY, -1, context);
    }

    public static boolean mustBeDisplayed(Context context) {
        // Strictly greater: with threshold 12 the ad is due at counter 13.
        return getPreferenceValue(AD_COUNTER_KEY, -1, context) >
                getPreferenceValue(AD_THRESOLD_KEY, -1, context);
    }

    public static int randomBetween(int min, int max) {
        // nextInt(24 - 12 + 1) gives 0 to 12, plus 12 gives 12 to 24 inclusive.
        return RANDOM.nextInt(max - min + 1) + min;
    }

    public static void saveInPreferences(Context context, String key, int value) {
        // A null context or key is ignored without writing.
        if (context == null || key == null) return;

        final SharedPreferences.Editor sharedPrefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sharedPrefEditor.putInt(key, value);
        sharedPrefEditor.commit();
    }

    public static int getPreferenceValue(String key, int defValue, Context context) {
        if (key == null || context == null) return defValue;

        final SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sharedPref.getInt(key, defValue);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network this is null, and the method returns false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null&&
                activeNetwork.isConnectedOrConnecting();
    }
}
