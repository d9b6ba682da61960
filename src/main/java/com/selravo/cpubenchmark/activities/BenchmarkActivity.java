/*
 * Runs the CPU benchmark on a background thread when the user touches the screen, streams progress
 * messages into a scrolling log, and on completion reports the elapsed time, uploads a score and
 * offers to share it. touchScreen starts a run, and the Benchmark.BenchmarkListener callbacks hop
 * to the UI thread. onEnded then either shows the result dialog or returns to the start message.
 * The benchmarkRunning flag drives the stop menu item and blocks a second run, and a partial wake
 * lock is held from start until onEnded. Pausing the activity requests a stop and drops all
 * pending delayed UI work, while interstitial and banner ads go through AdActivity.
 */
package com.selravo.cpubenchmark.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.selravo.cpubenchmark.R;
import com.selravo.cpubenchmark.devices.Devices;
import com.selravo.cpubenchmark.scores.RankingsService;
import com.selravo.cpubenchmark.scores.UtilsScores;
import com.selravo.cpubenchmark.tests.Benchmark;
import com.selravo.cpubenchmark.utils.CPUBenchmarkApp;
import com.selravo.cpubenchmark.utils.InfosWrapper;
import com.selravo.cpubenchmark.utils.ScreenNames;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class BenchmarkActivity extends AdActivity
{
    @BindView(R.id.root)
    View main;

    @BindView(R.id.content)
    View content;

    @BindView(R.id.msgTv)
    TextView msgTv;

    @BindView(R.id.outputTv)
    TextView outputTv;

    @BindView(R.id.outputScroller)
    ScrollView outputScroller;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.adView)
    RelativeLayout adLayout;

    /**
     * Static, so every instance of this activity shares it; onPause clears all its queued posts,
     * including the delayed return to the start message.
     */
    private static Handler HANDLER = new Handler();

    private Benchmark benchmark;
    /**
     * True from the touch that starts a run until onEnded runs on the UI thread; it controls the
     * stop menu item and guards against parallel runs.
     */
    private boolean benchmarkRunning;
    private PowerManager.WakeLock wakeLock;
    private AdView adView;

    /**
     * Value parsed from the server's "percent" field; -1 means there is nothing to show yet.
     */
    private int percent = -1;
    /**
     * Result of the last completed run; it is reset to null and -1 at each start so shareResult
     * can tell a finished run from a stopped one.
     */
    private String timeToDisplay;
    private int timeInMinutes;
    private int timeInSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benchmark);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // wake screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // butterknife binding
        ButterKnife.bind(this);

        msgTv.setTypeface(CPUBenchmarkApp.CUSTOM_TYPEFACE);

        // AdMob initialization
        MobileAds.initialize(BenchmarkActivity.this, "ca-app-pub-0000000000000000~0000000000");
        // Fills the shared interstitial slot before onResume calls manageInterstitialAd.
        configureInterstitialAd();

        // The banner is built only when the layout includes a visible ad container.
        if (adLayout != null && adLayout.getVisibility() != View.GONE) {
            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
            adView.setAdSize(AdSize.SMART_BANNER);
            adLayout.addView(adView);

            // Initiate a generic request to load it with an ad
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // false: counts the visit and keeps an ad loading, but never shows one on resume.
        manageInterstitialAd(false);
        sendScreenView();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Leaving the screen asks a running benchmark to stop without triggering an ad.
        stopBenchmark(false);
        try {HANDLER.removeCallbacksAndMessages(null);} catch (Exception ex) {}
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Re-evaluated after each supportInvalidateOptionsMenu call, so the stop item appears only
        // while a run is active.
        menu.findItem(R.id.action_stop).setVisible(benchmarkRunning);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.benchmark, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.action_stop:
                // Only requests a stop; the UI resets later, when the run reports its end through
                // onEnded.
                stopBenchmark(true);
                return true;
            case android.R.id.home:
            {
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnTouch(R.id.root)
    public boolean touchScreen(View view)
    {
        // A new run cannot start until onEnded of the previous one has cleared benchmarkRunning.
        if (!benchmarkRunning)
        {
            timeToDisplay = null;
            // -1 marks the time fields as unset, and shareResult refuses to share while they hold
            // it.
            timeInMinutes = -1;
            timeInSeconds = -1;
            percent = -1;
            benchmarkRunning = true;
            supportInvalidateOptionsMenu();

            msgTv.setVisibility(View.GONE);

            outputScroller.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            outputTv.setText(R.string.cpu_benchmark_started);

            acquireWakeLock();

            // Assigned here, so that stopBenchmark already sees this run before its thread starts.
            benchmark = new Benchmark();

            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    benchmark.process(new Benchmark.BenchmarkListener()
                    {
                        @Override
                        public void onEvent(final int msg)
                        {
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Messages that arrive after a stop request are dropped,
                                    // because isRunning is checked when the UI thread reaches them
                                    // rather than when they were sent.
                                    if (benchmark.isRunning())
                                    {
                                        addToOutput(getString(msg));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onEnded(final float time, final long realTime)
                        {
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // A positive time is handled as a completed run; the else
                                    // branch treats zero or less as a stopped run.
                                    if (time > 0)
                                    {
                                        // The cast applies to time before the division: time =
                                        // 125.678 gives 125, so 2 minutes and 5 seconds, while
                                        // timeToDisplay becomes "125.68" with a dot whatever the
                                        // device locale.
                                        timeInMinutes = (int) time / 60;
                                        timeInSeconds = (int) time % 60;
                                        timeToDisplay = String.format(Locale.US,  "%.2f", time);

                                        addToOutput(getString(R.string.benchmark_ended_in).
                                                replace("#time#", timeToDisplay).
                                                replace("#timeInMinutes#", ""+timeInMinutes).
                                                replace("#timeInSeconds#", ""+timeInSeconds));

                                        // Send the score
                                        sendScore(realTime);

                                        // display result with popup
                                        displayResult();
                                    }
                                    else
                                    {
                                        addToOutput(getString(R.string.benchmark_stopped));

                                        // display start screen again after 3000 ms
                                        displayStartMsg();
                                    }

                                    // Release the WakeLock
                                    releaseWakeLock();

                                    // Runs for both outcomes; the wake lock is released just
                                    // before this, and the menu is rebuilt to hide the stop item.
                                    progressBar.setVisibility(View.GONE);
                                    benchmarkRunning = false;
                                    supportInvalidateOptionsMenu();
                                }
                            });
                        }
                    });
                }
            }).start();
        }

        // Any touch event type starts a run, since the event is not inspected; returning false
        // leaves it unconsumed.
        return false;
    }

    private void addToOutput(String msg)
    {
        String currentText = outputTv.getText().toString();
        // Each message is concatenated onto the existing text with no separator added.
        outputTv.setText(currentText + msg);

        // The scroll is posted so it runs after the TextView has been laid out with the new text
        // and getBottom reflects it.
        outputScroller.post(new Runnable()
        {
            public void run()
            {
                outputScroller.smoothScrollTo(0, outputTv.getBottom());
            }
        });
    }

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock()
    {
        // create and use a WakeLock to make sure the device wont go to sleep
        PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
        // A partial lock keeps the CPU running, while the screen flag set in onCreate keeps the
        // display on.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CPUBenchmark::MyWakelock");
        wakeLock.acquire();
    }

    private void releaseWakeLock()
    {
        if (wakeLock != null)
        {
            try
            {
                // Exceptions from release, such as releasing a lock that is no longer held, are
                // swallowed.
                wakeLock.release();
            } catch (Exception ignored) { }
        }
    }

    private void stopBenchmark(boolean fromStopButtonClick)
    {
        if (benchmark != null && benchmark.isRunning())
        {
            // Nothing is reset here; benchmarkRunning and the wake lock are cleared only in
            // onEnded.
            benchmark.stop();
            addToOutput(getString(R.string.trying_to_stop_benchmark));
        }

        // Only the stop menu item counts towards an interstitial; stops from onPause do not.
        if(fromStopButtonClick) {
            manageInterstitialAd();
        }
    }

    private void displayStartMsg()
    {
        // The 3000 ms delay keeps the stop message readable before the log is hidden.
        HANDLER.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                outputScroller.setVisibility(View.GONE);
                msgTv.setVisibility(View.VISIBLE);
            }
        }, 3000);
    }

    private void displayStartMsgNow()
    {
        // Returns to the start message after 1000 ms, sooner than the 3000 ms in displayStartMsg.
        HANDLER.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                outputScroller.setVisibility(View.GONE);
                msgTv.setVisibility(View.VISIBLE);
            }
        }, 1000);

        // The snackbar appears only if the server reply was parsed before the dialog was closed;
        // percent is then reset so it shows once.
        if (percent >= 0)
        {
            Snackbar snack = Snackbar.make(main, getString(R.string.send_score_result).replace("#percent#", ""+percent), Snackbar.LENGTH_SHORT);
            snack.show();
            percent = -1;
        }
    }

    private void sendScore(final long score)
    {
        // When offline, or on a network failure, the score is instead queued through
        // addScoreToSend with the current formatted date.
        if (UtilsScores.isConnected(this))
        {
            final String model = Build.MODEL;
            String deviceType = Build.DEVICE;
            String name = Devices.getDeviceName();

            RankingsService.sendScore(UtilsScores.tapmeUniqueId(BenchmarkActivity.this), deviceType, model, name, score,
                    UtilsScores.currentDateFormatted(),
                    new Callback()
                    {
                        @Override
                        public void onFailure(Call call, IOException e)
                        {
                            UtilsScores.addScoreToSend(BenchmarkActivity.this, score, UtilsScores.currentDateFormatted());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException
                        {
                            try
                            {
                                // A reply that is not successful is neither parsed nor queued.
                                if (response.isSuccessful())
                                {
                                    String json = response.body().string();
                                    parseResult(json);
                                }
                            } finally {
                                // The body is closed in every case, including after string() has
                                // already read it.
                                try {if (response != null && response.body() != null) response.body().close();} catch (Exception e) {}
                            }
                        }
                    });
        }
        else
        {
            UtilsScores.addScoreToSend(this, score, UtilsScores.currentDateFormatted());
        }
    }

    private void parseResult(String json)
    {
        try
        {
            JSONObject object = new JSONObject(json);
            String status = object.getString("status");

            if ("OK".equals(status))
            {
                // percent arrives as a string and is truncated, so "87.9" gives 87; a missing
                // field, a status other than OK or bad JSON leaves percent unchanged.
                percent = (int)Double.parseDouble(object.getString("percent"));
            }
        }
        catch (Exception ignored)
        {

        }
    }

    private void displayResult()
    {
        // Both buttons return to the start message; Share fires the send intent first.
        new MaterialDialog.Builder(this)
            .title(R.string.app_name)
            .content(getString(R.string.benchmark_result_msg).replace("#device#", Devices.getDeviceName()).replace("#score#", timeToDisplay))
            .positiveText(R.string.share)
            .onPositive(new MaterialDialog.SingleButtonCallback()
            {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                {
                    shareResult();
                    displayStartMsgNow();
                }
            })
            .negativeText(R.string.no)
            .onNegative(new MaterialDialog.SingleButtonCallback()
            {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                {
                    displayStartMsgNow();
                }
            })
            .show();

        // Runs as soon as the dialog is shown, not after it is closed, so an interstitial may
        // appear over it.
        manageInterstitialAd();
    }

    private void shareResult()
    {
        // Only a completed run fills these; after a stopped run they keep their -1 and null start
        // values, and nothing is shared.
        if (timeToDisplay != null && timeInMinutes != -1 && timeInSeconds != -1)
        {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_mail_title).replace("#deviceName#", Devices.getDeviceName()));
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_mail_msg).
                    replace("#time#", ""+timeToDisplay).
                    replace("#timeInMinutes#", ""+timeInMinutes).
                    replace("#timeInSeconds#", ""+timeInSeconds).
                 replace("#shareUrl#", InfosWrapper.shareURL()));
            sendIntent.setType("text/plain");

            startActivity(sendIntent);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getScreenName() {
        // AdActivity.sendScreenView also uses this as the analytics event name.
        return ScreenNames.BENCHMARK;
    }
}
