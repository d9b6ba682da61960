/*
 * Builds store and web links, opens them as view intents, and shows a plain about dialog. The two
 * store methods pass a store-app link and its web counterpart to launch, which falls back to the
 * web link only when no activity takes the first.
 */
package com.selravo.cpubenchmark.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selravo.cpubenchmark.BuildConfig;
import com.selravo.cpubenchmark.R;

/**
 * Store links, web links and the about dialog.
 */
public class UtilInfos {

    /**
     * Publisher name used in both search links.
     */
    private static final String PUBLISHER = "Selravo";

    /**
     * Opens the store page of the package, or its web page where no store app takes the link.
     */
    public static void launchMarketLink(Context context, String packageName) {
        launch(context, "market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName);
    }

    /**
     * Opens a store search for the publisher's other apps.
     */
    public static void searchMarketLink(Context context) {
        launch(context, "market://search?q=pub:" + PUBLISHER,
                "https://play.google.com/store/search?q=pub:" + PUBLISHER);
    }

    /**
     * startActivity throws ActivityNotFoundException when no app handles the link; this method
     * lets it through, and launch relies on that.
     */
    public static void launchUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void showAbout(Context context) {
        // The content is the app name, a space and the version name from the build.
        new MaterialDialog.Builder(context)
                .title(R.string.app_name)
                .content(context.getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME)
                .positiveText(R.string.ok)
                .show();
    }

    private static void launch(Context context, String marketUrl, String webUrl) {
        try {
            launchUrl(context, marketUrl);
        } catch (ActivityNotFoundException e) {
            launchUrl(context, webUrl);
        }
    }
}
