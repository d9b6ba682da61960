/*
 * Static helpers for store links, the share address and the privacy policy address. Unlike
 * AppRater, rate() opens a fixed package id rather than the running package's name.
 */
package com.selravo.cpubenchmark.utils;

import android.content.Context;

public class InfosWrapper {
    public static void rate(Context context) {
        UtilInfos.launchMarketLink(context,"com.acme.cpubenchmark");
    }

    public static void otherApps(Context context) {
        UtilInfos.searchMarketLink(context);
    }

    /**
     * Both flags are constants: true and false.
     */
    public static boolean isGoogle() {
        return true;
    }

    public static boolean isGooglePro() {
        return false;
    }

    public static String shareURL() {
        return "https://play.google.com/store/apps/details?id=com.acme.cpubenchmark";
    }

    public static final String PRIVACY_POLICY_URL = "https://www.acme.example/cpubenchmark/privacy_policy.html";
}
