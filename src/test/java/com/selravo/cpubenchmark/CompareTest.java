/*
 * Feeds the rankings server known scores, opens CompareActivity and checks its two device
 * spinners, the averages it compares and its snackbars for failures. Each spinner entry reads name
 * / model. Scores are sent in nanoseconds, so 7000000000 is shown as 7.00 s.
 */
package com.selravo.cpubenchmark;

import static com.selravo.cpubenchmark.RankingsServerRule.snackbarText;
import static com.selravo.cpubenchmark.RankingsServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.selravo.cpubenchmark.activities.CompareActivity;
import com.selravo.cpubenchmark.scores.RankingsService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Two devices that the app sent scores for, compared by their averages.
 */
@RunWith(RobolectricTestRunner.class)
public class CompareTest {

    /**
     * Holds device, model, name and score, in the order sendScore takes them after the id.
     */
    private static final String[] PIXEL_3 = {"blueline", "Pixel3", "Google Pixel 3", "4000000000"};

    @Rule
    public RankingsServerRule server = new RankingsServerRule();

    private CompareActivity openWithDevices(int inSecondList, String[]... scores) throws InterruptedException {
        // One after the other, so that the service lists the devices in this order.
        for (String[] score : scores) {
            // Each send is awaited on its own latch, for up to 30 seconds, before the next one
            // starts.
            CountDownLatch sent = new CountDownLatch(1);
            RankingsService.sendScore("a", score[0], score[1], score[2], Long.parseLong(score[3]),
                    "2026-12-01_10-00-00", RankingsServerRule.counting(sent));
            assertTrue(sent.await(30, TimeUnit.SECONDS));
        }

        CompareActivity activity = Robolectric.buildActivity(CompareActivity.class).setup().get();
        Spinner second = activity.findViewById(R.id.spinnerSecondDevice);
        // Ready once the second spinner lists inSecondList entries. It holds every device except
        // the first spinner's choice, so two devices give 1 and one device gives 0.
        waitFor(() -> second.getAdapter() != null && second.getAdapter().getCount() == inSecondList);
        return activity;
    }

    private CompareActivity openWithTwoDevices() throws InterruptedException {
        // Both PIXEL_3 runs use the same device, so only two devices exist; that device averages
        // (4 + 5) / 2 = 4.50 s, against 7.00 s for the other.
        return openWithDevices(1, PIXEL_3, new String[] {"blueline", "Pixel3", "Google Pixel 3", "5000000000"},
                new String[] {"dreamlte", "SM-G950F", "Samsung Galaxy S8", "7000000000"});
    }

    private static String text(CompareActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void comparesTheAveragesOfTwoDevices() throws Exception {
        CompareActivity activity = openWithTwoDevices();
        Spinner first = activity.findViewById(R.id.spinnerFirstDevice);
        Spinner second = activity.findViewById(R.id.spinnerSecondDevice);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content).getVisibility());
        // Index 0 of the first spinner is the PIXEL_3 device, so the second spinner offers the
        // other one.
        assertEquals("Samsung Galaxy S8 / SM-G950F", second.getSelectedItem());

        // Picking the other device first swaps the second spinner's single entry.
        first.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Google Pixel 3 / Pixel3", second.getSelectedItem());
        assertEquals(1, second.getAdapter().getCount());

        activity.findViewById(R.id.compareBtn).performClick();
        // The answer comes over the network, so the test waits for the result card.
        waitFor(() -> activity.findViewById(R.id.card_view_result).getVisibility() == View.VISIBLE);
        assertEquals("Samsung Galaxy S8 / SM-G950F", text(activity, R.id.device1));
        assertEquals("7.00 s", text(activity, R.id.deviceResult1));
        assertEquals("Google Pixel 3 / Pixel3", text(activity, R.id.device2));
        assertEquals("4.50 s", text(activity, R.id.deviceResult2));
    }

    @Test
    public void anErrorAnswerIsTold() throws Exception {
        CompareActivity activity = openWithTwoDevices();
        // The service starts again without the devices it listed.
        server.stop();
        server.start();

        // Comparing devices that the fresh server doesn't know must end in the error snackbar and
        // keep the result card hidden.
        activity.findViewById(R.id.compareBtn).performClick();
        waitFor(() -> snackbarText(activity) != null);
        assertEquals(activity.getString(R.string.error_comparing), snackbarText(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.card_view_result).getVisibility());
    }

    @Test
    public void aSingleDeviceHasNothingToBeComparedWith() throws Exception {
        // One device leaves the second list empty, so comparing is refused with the no-devices
        // message.
        CompareActivity activity = openWithDevices(0, PIXEL_3);
        activity.findViewById(R.id.compareBtn).performClick();
        waitFor(() -> snackbarText(activity) != null);
        assertEquals(activity.getString(R.string.no_devices), snackbarText(activity));
    }
}
