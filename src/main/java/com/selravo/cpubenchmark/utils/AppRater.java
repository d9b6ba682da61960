/*
 * Decides when to ask the user to rate the app, using a first-launch time, a launch count and an
 * opt-out flag stored in a named preferences file. onStart records and then loads these into
 * static fields, and showRateDialogIfNeeded reads only those fields, so onStart must run first in
 * each process. The dialog's Yes opens the store listing and opts out, No opts out, and Later
 * clears the date and count so that counting restarts.
 */
package com.selravo.cpubenchmark.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selravo.cpubenchmark.R;

import java.util.Date;

/**
 * Rate the app if needed
 *
 */
public class AppRater {

    private static final String PREF_NAME = "AppRaterCpuBenchmark";

    private static final String KEY_INSTALL_DATE = "CpuBenchmark_install_date";
    private static final String KEY_LAUNCH_TIMES = "CpuBenchmark_launch_times";
    private static final String KEY_OPT_OUT = "CpuBenchmark_opt_out";

    /**
     * Filled by onStart; before that they hold class-load time, 0 and false.
     */
    private static Date mInstallDate = new Date();
    private static int mLaunchTimes = 0;
    private static boolean mOptOut = false;

    /**
     * Used unless init() replaces it: 3 days or 5 launches, not the no-arg constructor's 7 and 10.
     */
    private static Config sConfig = new Config(3, 5);

    /**
     * AppRater configuration
     */
    public static class Config {
        private int mCriteriaInstallDays;       // default 7 days
        private int mCriteriaLaunchTimes;       // default 10 times

        public Config() {
            this(7, 10);
        }

        public Config(int installDays, int launchTimes) {
            mCriteriaInstallDays = installDays;
            mCriteriaLaunchTimes = launchTimes;
        }
    }

    /**
     * Init the AppRater with its configuration
     * @param conf the rater configuration
     */
    public static void init(Config conf) {
        // Replaces the criteria for every later check.
        sConfig = conf;
    }

    public static void onStart(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        // If it is the first launch, save the date in shared preference.
        if (pref.getLong(KEY_INSTALL_DATE, 0) == 0L) {
            // A stored 0 means no launch has been recorded yet.
            editor.putLong(KEY_INSTALL_DATE, new Date().getTime());
        }

        // Increment launch times
        int launchTimes = pref.getInt(KEY_LAUNCH_TIMES, 0);
        // Incremented before saving, so the first launch counts as 1.
        launchTimes++;
        editor.putInt(KEY_LAUNCH_TIMES, launchTimes);
        // commit() writes before returning, so the reads below see the new values.
        editor.commit();

        mInstallDate = new Date(pref.getLong(KEY_INSTALL_DATE, 0));
        mLaunchTimes = pref.getInt(KEY_LAUNCH_TIMES, 0);
        mOptOut = pref.getBoolean(KEY_OPT_OUT,false);
    }

    public static boolean showRateDialogIfNeeded(Context context) {
        if (shouldShowRateDialog()) {
            showRateDialog(context);
            return true;
        }

        return false;
    }

    private static boolean shouldShowRateDialog() {
        if (mOptOut) {
            return false;
        } else {
            // Either criterion alone is enough: with the defaults, the fifth launch shows the
            // dialog even on day 0.
            if (mLaunchTimes >= sConfig.mCriteriaLaunchTimes) {
                return true;
            }

            // For 3 days: 3 * 24 * 60 * 60 * 1000 = 259200000 ms.
            long threshold = sConfig.mCriteriaInstallDays * 24 * 60 * 60 * 1000L; // msec

            return (new Date().getTime() - mInstallDate.getTime() >= threshold);
        }
    }

    /**
     * Shows the dialog without checking any criteria.
     */
    public static void showRateDialog(final Context context) {
        new MaterialDialog.Builder(context)
                .title(R.string.rate_title)
                .content(R.string.rate_msg)
                .positiveText(R.string.rate_yes)
                .neutralText(R.string.rate_later)
                .negativeText(R.string.rate_no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        UtilInfos.launchMarketLink(context, context.getPackageName());
                        setOptOut(context, true);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        setOptOut(context, true);
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Keeps the opt-out key; the next onStart records a new date and a count
                        // of 1. The static fields stay stale until then.
                        clearSharedPreferences(context);
                    }
                })
                .show();
    }

    private static void clearSharedPreferences(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(KEY_INSTALL_DATE);
        editor.remove(KEY_LAUNCH_TIMES);
        editor.commit();
    }

    /**
     * Writes only the preference; mOptOut is reloaded at the next onStart.
     */
    private static void setOptOut(Context context, boolean optOut) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_OPT_OUT, optOut);
        editor.commit();
    }
}
