/*
 * Exercises RankingsActivity's mode list and RankingActivity's per-mode ranking against scores
 * sent to the server that RankingsServerRule provides for each test. sendScores builds a fixed
 * field in which this install is the fifth device with two runs, so the best and average modes
 * give different numbers for it. The tests then check row contents, fast scrolling, the my-score
 * dialog, the offline cache, loading cut short and an empty server.
 */
package com.selravo.cpubenchmark;

import static com.selravo.cpubenchmark.RankingsServerRule.snackbarText;
import static com.selravo.cpubenchmark.RankingsServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selravo.cpubenchmark.activities.RankingActivity;
import com.selravo.cpubenchmark.activities.RankingsActivity;
import com.selravo.cpubenchmark.adapters.RankingAdapter;
import com.selravo.cpubenchmark.adapters.RankingViewHolder;
import com.selravo.cpubenchmark.devices.Devices;
import com.selravo.cpubenchmark.scores.Mode;
import com.selravo.cpubenchmark.scores.RankingsService;
import com.selravo.cpubenchmark.scores.Score;
import com.selravo.cpubenchmark.scores.UtilsScores;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.net.URI;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;

/**
 * The list of ranking modes, and the ranking of each mode against the scores the app sent.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    @Rule
    public RankingsServerRule server = new RankingsServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Twelve devices, device i with (i + 1) s; ours is the fifth, with two runs. */
    private void sendScores() throws InterruptedException {
        // Thirteen sends: one for each device, plus this install's second run.
        CountDownLatch sent = new CountDownLatch(13);
        Callback callback = RankingsServerRule.counting(sent);
        for (int i = 0; i < 12; i++) {
            // Device 4 carries this install's id so the my-score menu finds it; the other devices
            // get made-up ids.
            String id = i == 4 ? UtilsScores.tapmeUniqueId(context) : "other" + i;
            // Scores are in nanoseconds, so (i + 1) * 1000000000 shows as (i + 1).00 s. Device 0
            // sends its name as its model, and i % 9 + 1 keeps the day to one digit after the
            // fixed 0.
            RankingsService.sendScore(id, "dev" + i, i == 0 ? "Phone 0" : "Model" + i, "Phone " + i,
                    (i + 1) * 1000000000L, "2026-12-0" + (i % 9 + 1) + "_10-00-00", callback);
        }
        // Device 4's second run, at 7 s, is slower than its 5 s, so its best stays 5.00 s and its
        // average becomes (5 + 7) / 2 = 6.00 s.
        RankingsService.sendScore(UtilsScores.tapmeUniqueId(context), "dev4", "Model4", "Phone 4",
                7000000000L, "2026-12-10_10-00-00", callback);
        assertTrue(sent.await(30, TimeUnit.SECONDS));
    }

    private RankingActivity openRanking(Mode mode, int rows) throws InterruptedException {
        RankingActivity activity = Robolectric.buildActivity(RankingActivity.class,
                new Intent(context, RankingActivity.class).putExtra(Mode.PARAM, mode.lbl)).setup().get();
        RecyclerView list = activity.findViewById(R.id.cardList);
        // Ready when the adapter holds the expected row count and at least one row is laid out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return activity;
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // A hidden view reads as null, so tests can check that a field is not shown.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private static String myScoreDialog(RankingActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_my_score);
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    @Test
    public void modesAreListedAndATapOpensTheirRanking() {
        RankingsActivity activity = Robolectric.buildActivity(RankingsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.cardList);
        // Idling lets the list lay out its three mode rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getChildCount());
        View average = list.getChildAt(1);
        assertEquals("Average scores", text(average, R.id.title));
        assertEquals(R.drawable.average, shadowOf(((ImageView) average.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());

        // A down and, 50 ms later, an up at the row's centre make a single tap, not a long press.
        float x = average.getLeft() + average.getWidth() / 2f, y = average.getTop() + average.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RankingActivity.class.getName(), opened.getComponent().getClassName());
        // The mode travels in the intent as its lbl under Mode.PARAM.
        assertEquals("AVERAGE", opened.getStringExtra(Mode.PARAM));
    }

    @Test
    public void bestRankingShowsRowsScrollsFastAndTellsMyRank() throws Exception {
        sendScores();
        RankingActivity activity = openRanking(Mode.BEST, 12);
        RecyclerView list = activity.findViewById(R.id.cardList);

        View first = list.getChildAt(0);
        // Row 0 is the fastest device at 1.00 s. The test expects its model hidden, since it is
        // the row whose model equals its name, while row 1 shows its model.
        assertEquals("1.", text(first, R.id.rank));
        assertEquals("Phone 0", text(first, R.id.title));
        assertEquals("dev0", text(first, R.id.device));
        assertEquals(null, text(first, R.id.model));
        assertEquals("1.00 s", text(first, R.id.score));
        assertEquals("2026-12-01", text(first, R.id.date));
        assertEquals("Model1", text(list.getChildAt(1), R.id.model));

        ViewGroup scroller = activity.findViewById(R.id.fastscroller);
        assertEquals(View.VISIBLE, scroller.getVisibility());
        long now = SystemClock.uptimeMillis();
        // A down at the bottom edge, inside the handle's column, drags to proportion 1. The list
        // then scrolls to the last position, 11, and the bubble gets the adapter's text for that
        // position.
        scroller.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                scroller.getWidth() - 1, scroller.getHeight(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
        TextView bubble = (TextView) scroller.getChildAt(0);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("#12", bubble.getText().toString());

        // This install's best of 5.00 s ranks fifth among the 12 devices.
        assertEquals("Your " + Devices.getDeviceName() + " is number 5 with 5.00 s, faster than 63% of the scores.",
                myScoreDialog(activity));
    }

    @Test
    public void averageRankingTellsMyPercent() throws Exception {
        sendScores();
        RankingActivity activity = openRanking(Mode.AVERAGE, 12);
        RecyclerView list = activity.findViewById(R.id.cardList);
        // Position 4 shows 6.00 s whichever sorts first of this install and device 5, both
        // averaging 6 s; average rows show no date.
        list.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        View mine = list.findViewHolderForAdapterPosition(4).itemView;
        assertEquals("6.00 s", text(mine, R.id.score));
        assertEquals(null, text(mine, R.id.date));
        assertEquals("Your " + Devices.getDeviceName() + " is faster than 54% of the devices on average.",
                myScoreDialog(activity));
    }

    @Test
    public void offlineTheCachedRankingShows() throws Exception {
        sendScores();
        CountDownLatch sent = new CountDownLatch(1);
        // A device that gives no model.
        RankingsService.sendScore("other12", "dev12", "", "Phone 12", 13000000000L, "2026-12-01_10-00-00",
                RankingsServerRule.counting(sent));
        assertTrue(sent.await(30, TimeUnit.SECONDS));
        // The first load runs online. The second runs with no network and must still show the same
        // 13 rows, plus the no-network snackbar.
        openRanking(Mode.BEST, 13);
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        RankingActivity offline = openRanking(Mode.BEST, 13);
        assertEquals(context.getString(R.string.no_network_score), snackbarText(offline));
        RecyclerView list = offline.findViewById(R.id.cardList);
        assertEquals("Phone 0", text(list.getChildAt(0), R.id.title));
        list.scrollToPosition(12);
        shadowOf(Looper.getMainLooper()).idle();
        // The row of the device with no model still shows its name and 13.00 s.
        View last = list.findViewHolderForAdapterPosition(12).itemView;
        assertEquals("Phone 12", text(last, R.id.title));
        assertEquals("13.00 s", text(last, R.id.score));
        // The my-score answer also works from the offline data.
        assertTrue(myScoreDialog(offline).contains("is number 5 with 5.00 s"));
    }

    @Test
    public void aResumeWhileLoadingLeavesNoDialogOpen() throws Exception {
        // Frees the port so that the silent socket can take it.
        server.stop();
        // Takes the requests and never answers, until it closes.
        try (ServerSocket silent = new ServerSocket(URI.create(RankingsService.BASE_URL).getPort())) {
            // Pause and resume happen while the first request hangs.
            Robolectric.buildActivity(RankingActivity.class).setup().pause().resume();
        }
        // Closing the socket ends the hung calls; once none are running and the main thread is
        // idled, no dialog may still be showing.
        waitFor(() -> RankingsService.OK_HTTP_CLIENT.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void aRecycledRowShowsItsDevice() {
        Score withoutDevice = new Score(1000000000L);
        Score withDevice = new Score(2000000000L);
        withDevice.device = "dev1";
        RankingAdapter adapter = new RankingAdapter(context, Arrays.asList(withoutDevice, withDevice));
        // One holder is bound to a score without a device, then reused for a score with one, and
        // the device view must be shown again.
        RankingViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("dev1", text(row.itemView, R.id.device));
    }

    @Test
    public void noScoresIsTold() throws Exception {
        // Nothing was sent, so the empty server's answer leads to the no-scores snackbar.
        RankingActivity activity = Robolectric.buildActivity(RankingActivity.class).setup().get();
        waitFor(() -> snackbarText(activity) != null);
        assertEquals(context.getString(R.string.no_scores), snackbarText(activity));
    }
}
