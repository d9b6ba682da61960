/*
 * Starts the app through the launch intent that the package manager resolves from the manifest, so
 * no activity class is named here. It then clicks each main-screen button and checks which
 * activity that button starts. The application object and its custom typeface must already exist
 * at that point.
 */
package com.selravo.cpubenchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.selravo.cpubenchmark.activities.BenchmarkActivity;
import com.selravo.cpubenchmark.activities.CompareActivity;
import com.selravo.cpubenchmark.activities.RankingsActivity;
import com.selravo.cpubenchmark.utils.CPUBenchmarkApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts from the launcher activity of its manifest, and the main screen's buttons open
 * their screens. Also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsMainScreenWhoseButtonsOpenTheirScreens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof CPUBenchmarkApp);
        assertNotNull(CPUBenchmarkApp.CUSTOM_TYPEFACE);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher's class name comes from the manifest; asSubclass fails the test if that
        // class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();

        // Buttons and screens are matched by index, so both arrays must keep the same order and
        // length.
        int[] buttons = {R.id.benchmarkBtn, R.id.rankingsBtn, R.id.comparingBtn};
        Class<?>[] screens = {BenchmarkActivity.class, RankingsActivity.class, CompareActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            Button button = main.findViewById(buttons[i]);
            assertEquals(View.VISIBLE, button.getVisibility());
            System.out.println("Main screen button: " + button.getText());
            assertTrue(button.performClick());
            // Runs what the click posted to the main thread, so the started intent is recorded
            // before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only its
            // own button's activity.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
