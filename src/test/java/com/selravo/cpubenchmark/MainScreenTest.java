/*
 * Builds MainActivity under Robolectric to check the options menu, the privacy and cookie links,
 * and the rating prompt. The prompt is driven by launch counts and a stored install date. Each
 * launch builds a new activity, and a dialog counts as opened by that launch only if the latest
 * shown dialog changed.
 */
package com.selravo.cpubenchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selravo.cpubenchmark.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen's menu and links, and the rating prompt that it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivity main;

    /** Starts the main screen; the dialog it opened, if any. */
    private MaterialDialog launch() {
        // Comparing with the dialog from before the launch keeps an older dialog from being taken
        // for a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != before ? (MaterialDialog) latest : null;
    }

    private MaterialDialog launchTimes(int times) {
        MaterialDialog dialog = null;
        for (int i = 1; i <= times; i++) {
            dialog = launch();
            // Only the last of the launches may open a dialog, so launchTimes(5) also checks that
            // launches one to four open none.
            assertEquals("launch " + i, i == times, dialog != null);
        }
        return dialog;
    }

    private String opened() {
        // The data of the next started intent, which is the link that was opened.
        return shadowOf(main).getNextStartedActivity().getDataString();
    }

    @Test
    public void menuOpensTheProPageAndTheAbout() {
        launch();
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.action_pro).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_pro);
        // The pro item opens the store page of a separate package.
        assertEquals("market://details?id=com.example.cpubenchmark.pro", opened());

        shadowOf(main).clickMenuItem(R.id.action_info);
        // The about content is the app name, a space and the version name.
        assertEquals("CPU Benchmark 2.0", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    @Test
    public void privacyPolicyAndCookiesReachTheirPageAndDialog() {
        launch();
        main.findViewById(R.id.action_privacy_policy).performClick();
        assertEquals("https://www.appsite.example/cpubenchmark/privacy_policy.html", opened());

        main.findViewById(R.id.action_cookies).performClick();
        assertEquals(context.getString(R.string.msg_cookies),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    @Test
    public void rateDialogAfterFiveLaunchesYesOpensTheStoreForGood() {
        MaterialDialog rate = launchTimes(5);
        assertEquals(context.getString(R.string.rate_title), rate.getTitleView().getText().toString());

        // Yes opens this app's store page, and after that no launch shows the prompt.
        rate.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=com.selravo.cpubenchmark", opened());
        assertNull(launch());
    }

    @Test
    public void rateDialogAfterThreeDaysNoEndsIt() {
        // Backdates the install by three days and one minute (259200000 + 60000 ms), so the very
        // first launch already qualifies.
        context.getSharedPreferences("AppRaterCpuBenchmark", 0).edit()
                .putLong("CpuBenchmark_install_date", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L - 60000).commit();
        MaterialDialog rate = launch();
        assertNotNull(rate);

        rate.getActionButton(DialogAction.NEGATIVE).performClick();
        assertNull(launch());
    }

    @Test
    public void rateLaterStartsTheCountAgain() {
        // Later resets the count, so another five launches bring the prompt back.
        launchTimes(5).getActionButton(DialogAction.NEUTRAL).performClick();
        assertNotNull(launchTimes(5));
    }
}
