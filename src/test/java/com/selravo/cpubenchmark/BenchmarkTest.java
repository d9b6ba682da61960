/*
 * Drives BenchmarkActivity under Robolectric against the rankings server that RankingsServerRule
 * provides for each test. A run starts with a touch on the root view. The tests follow its result
 * dialog, its output text, the score the server then holds for this install's id, the stop menu,
 * and the queue that keeps scores made offline until the main screen sends them.
 */
package com.selravo.cpubenchmark;

import static com.selravo.cpubenchmark.RankingsServerRule.snackbarText;
import static com.selravo.cpubenchmark.RankingsServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selravo.cpubenchmark.activities.BenchmarkActivity;
import com.selravo.cpubenchmark.activities.MainActivity;
import com.selravo.cpubenchmark.scores.RankingsService;
import com.selravo.cpubenchmark.scores.Score;
import com.selravo.cpubenchmark.scores.UtilsScores;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * The benchmark screen: a touch starts a run whose score reaches the rankings service.
 */
@RunWith(RobolectricTestRunner.class)
public class BenchmarkTest {

    @Rule
    public RankingsServerRule server = new RankingsServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    private BenchmarkActivity startRun() {
        BenchmarkActivity activity = Robolectric.buildActivity(BenchmarkActivity.class).setup().get();
        // A single down event at (10, 10) on the root is the start gesture; no up event is sent.
        activity.findViewById(R.id.root).dispatchTouchEvent(
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        return activity;
    }

    private static String output(BenchmarkActivity activity) {
        return ((TextView) activity.findViewById(R.id.outputTv)).getText().toString();
    }

    private static MaterialDialog waitForResult() throws InterruptedException {
        // The result dialog appears some time after the touch, so the test waits for it rather
        // than checking at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private String ownScores() throws Exception {
        // Returns the server's answer for this install's id as raw text; callers only search it
        // for fragments.
        return server.get("rquest=getscore&id=" + UtilsScores.tapmeUniqueId(context));
    }

    @Test
    public void runSendsItsScoreAndSharesTheResult() throws Exception {
        BenchmarkActivity activity = startRun();
        MaterialDialog result = waitForResult();

        String output = output(activity);
        assertTrue(output, output.contains(context.getString(R.string.ending_sha1_cryptography)));
        // The time in seconds with two decimals, then the same time split into minutes and whole
        // seconds.
        assertTrue(output, output.matches("(?s).*Benchmark ended in \\d+\\.\\d\\d s \\(\\d+ min \\d+ s\\).*"));
        // The score's answer has reached the app once no call of its client is running.
        waitFor(() -> RankingsService.OK_HTTP_CLIENT.dispatcher().runningCallsCount() == 0);
        assertTrue(ownScores().contains("\"score\""));

        // The positive button shares the result as a plain-text send intent.
        result.getActionButton(DialogAction.POSITIVE).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).matches("My device ran the CPU Benchmark in \\d+\\.\\d\\d s.*"));
        // After idling, the snackbar reports the rank; with the only score on the server, it beats
        // 100%.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your score beats 100% of the scores", snackbarText(activity));
    }

    @Test
    public void stopEndsTheRunAndTheStartMessageReturns() throws Exception {
        BenchmarkActivity activity = startRun();
        waitFor(() -> output(activity).contains(context.getString(R.string.starting_fibonacci)));

        // The stop is expected to be logged twice: first the attempt, then the confirmation waited
        // for below.
        shadowOf(activity).clickMenuItem(R.id.action_stop);
        waitFor(() -> output(activity).contains(context.getString(R.string.benchmark_stopped)));
        assertTrue(output(activity).contains(context.getString(R.string.trying_to_stop_benchmark)));

        // Three seconds of main-thread time let the screen return to its start message, with the
        // output hidden and no dialog left showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msgTv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.outputScroller).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void scoreQueuedOfflineIsSentFromTheMainScreenUnderItsDevice() throws Exception {
        // The device and model set here are what the server must end up storing for the queued
        // score.
        ShadowBuild.setDevice("blueline");
        ShadowBuild.setModel("Pixel 3");
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the finished score goes into the send queue instead of to the
        // server.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        startRun();
        waitForResult();
        assertEquals(1, UtilsScores.scoresToSend(context).size());
        assertTrue(ownScores().contains("NO_SCORES"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Opening the main screen with the network back sends the queue; the server's copy is
        // polled until the score appears.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> {
            try {
                return ownScores().contains("\"device\":\"blueline\",\"model\":\"Pixel 3\"");
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(UtilsScores.scoresToSend(context).isEmpty());
    }

    @Test
    public void queueKeepsEveryScoreWithItsDate() {
        // Two scores are queued directly, with no run; the queue keeps insertion order, so index 1
        // is the second.
        UtilsScores.addScoreToSend(context, 1200L, "2026-12-01_10-00-00");
        UtilsScores.addScoreToSend(context, 1500L, "2026-12-02_11-00-00");
        List<Score> queued = UtilsScores.scoresToSend(context);
        assertEquals(2, queued.size());
        assertEquals(1500L, queued.get(1).score);
        assertEquals("2026-12-02_11-00-00", queued.get(1).date);
    }
}
