/*
 * Shows the ranking list for one mode, chosen from an intent extra. On each resume, loadScores
 * either requests scores through RankingsService with an OkHttp callback or, offline, rebuilds the
 * list and the caller's rank from RawCache. parseResult handles network replies on the callback
 * thread: it fills listScores and the rank fields, writes both to the cache, and posts
 * manageDisplay and a menu refresh to the UI thread. The rank, score, date and percent fields
 * decide whether the "my score" action shows and what its dialog says. Ads are set up in onCreate
 * and follow the pause, resume and destroy cycle.
 */
package com.selravo.cpubenchmark.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.selravo.cpubenchmark.R;
import com.selravo.cpubenchmark.adapters.RankingAdapter;
import com.selravo.cpubenchmark.cache.RawCache;
import com.selravo.cpubenchmark.devices.Devices;
import com.selravo.cpubenchmark.scores.Mode;
import com.selravo.cpubenchmark.scores.RankingsService;
import com.selravo.cpubenchmark.scores.Score;
import com.selravo.cpubenchmark.scores.UtilsScores;
import com.selravo.cpubenchmark.utils.ScreenNames;
import com.selravo.cpubenchmark.views.FastScroller;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ranking screen for a single mode
 */
public class RankingActivity extends AdActivity {

    @BindView(R.id.main)
    View main;

    @BindView(R.id.cardList)
    RecyclerView recList;

    @BindView(R.id.adView)
    RelativeLayout adLayout;

    /**
     * Set once in onCreate; it picks the request in loadScores, the cache keys, the date display
     * in parseResult and the dialog in myScore.
     */
    private Mode mode;

    /**
     * Null until parseResult or the offline cache supplies a list; each later load replaces it.
     */
    private List<Score> listScores;

    private LinearLayoutManager layoutManager;

    /**
     * Scroll position carried from onPause (or the saved state) to the next onResume, where it is
     * applied once.
     */
    private Parcelable lmState;

    private RankingAdapter scoresAdapter;

    private MaterialDialog progressDialog;

    /**
     * The mode's lbl is appended, so each mode has its own entry; the stored value has the form
     * "rank;score;date;percent".
     */
    public static final String MY_SCORE_KEY = "MyScore_";

    /**
     * The list is stored with Score.listScoresToStr and read back with Score.strToListScores,
     * under this prefix plus mode.lbl.
     */
    public static final String LEADERBOARD_KEY = "Leaderboard_";

    private String date;

    /**
     * Together with rank and percent at -1 and date at null, this means "unknown";
     * onPrepareOptionsMenu tests these sentinels.
     */
    private long score = -1L;

    private int rank = -1;

    private int percent = -1;

    private FastScroller fastScroller;

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ButterKnife.bind(this);

        // The label comes from the Mode.PARAM extra that RankingsActivity sets from Mode.lbl.
        mode = Mode.fromLbl(getIntent().getStringExtra(Mode.PARAM));
        getSupportActionBar().setTitle(mode.str);

        recList.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(layoutManager);

        fastScroller = findViewById(R.id.fastscroller);
        // Stays hidden until manageDisplay knows the list is long enough to need it.
        fastScroller.setVisibility(View.INVISIBLE);

        if (savedInstanceState != null) {
            lmState = savedInstanceState.getParcelable("lmstate");
        }

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        configureInterstitialAd();

        // The banner is created only when the layout has a visible container; otherwise adView
        // stays null, and each lifecycle method checks for that.
        if (adLayout != null && adLayout.getVisibility() != View.GONE) {
            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.setAdSize(AdSize.SMART_BANNER);
            adLayout.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared after use so a later resume does not jump back to an old position.
        if (layoutManager != null && lmState != null) {
            layoutManager.onRestoreInstanceState(lmState);
            lmState = null;
        }

        // Runs on every resume, so returning to the screen refetches the scores or rereads the
        // cache.
        loadScores();

        if (adView != null) {
            adView.resume();
        }

        manageInterstitialAd(false);
        sendScreenView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Captured here so the next onResume can restore it.
        lmState = layoutManager != null ? layoutManager.onSaveInstanceState() : null;
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // If the offline cache holds "-1;-1;null;87", rank is -1 and date is the text "null", so
        // the item shows only in the average mode.
        MenuItem item = menu.findItem(R.id.action_my_score);
        // The average mode's dialog needs only the percent; the best one also needs the rank.
        item.setVisible((rank > 0 && score >= 0L && percent >= 0 && date != null)
                || (percent >= 0 && Mode.AVERAGE.equals(mode)));

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.score, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The dialog is built from the current rank, score and percent fields.
            case R.id.action_my_score:
                myScore();
                return true;
            // The up arrow just finishes this activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getScreenName() {
        return ScreenNames.RANKING;
    }

    private void loadScores() {
        // With a connection the scores are fetched; without one they come from the cache.
        if (UtilsScores.isConnected(this)) {
            showProgressDialog();

            // Each mode uses its own RankingsService call with this device's
            // UtilsScores.tapmeUniqueId and NB_SCORES; the three callbacks are identical.
            if (Mode.AVERAGE.equals(mode)) {
                RankingsService.loadAverageScores(UtilsScores.tapmeUniqueId(this), UtilsScores.NB_SCORES, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        // OkHttp runs this off the UI thread; it only closes the dialog and leaves
                        // the shown list as it was.
                        hideProgressDialog();
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            // Unsuccessful responses are not parsed, but the finally block still
                            // closes the body.
                            if (response.isSuccessful()) {
                                String strResp = response.body().string();
                                parseResult(strResp, mode);
                            }
                        } finally {
                            // Errors from closing are swallowed so hideProgressDialog below still
                            // runs.
                            try {
                                if (response != null && response.body() != null) {
                                    response.body().close();
                                }
                            } catch (Exception e) {
                            }
                        }

                        hideProgressDialog();
                    }
                });
            } else if (Mode.YOURS.equals(mode)) {
                RankingsService.loadScoresForId(UtilsScores.tapmeUniqueId(this), UtilsScores.NB_SCORES, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        hideProgressDialog();
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            if (response.isSuccessful()) {
                                String strResp = response.body().string();
                                parseResult(strResp, mode);
                            }
                        } finally {
                            try {
                                if (response != null && response.body() != null) {
                                    response.body().close();
                                }
                            } catch (Exception e) {
                            }
                        }

                        hideProgressDialog();
                    }
                });
            } else {
                RankingsService.loadScores(UtilsScores.tapmeUniqueId(this), UtilsScores.NB_SCORES, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        hideProgressDialog();
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            if (response.isSuccessful()) {
                                String strResp = response.body().string();
                                parseResult(strResp, mode);
                            }
                        } finally {
                            try {
                                if (response != null && response.body() != null) {
                                    response.body().close();
                                }
                            } catch (Exception e) {
                            }
                        }

                        hideProgressDialog();
                    }
                });
            }
        } else {
            // Offline path: restore the cached list and, if present, the caller's rank line for
            // this mode.
            if (RawCache.isInCache(this, LEADERBOARD_KEY + mode.lbl)) {
                String strScores = RawCache.fromCache(this, LEADERBOARD_KEY + mode.lbl);
                if (strScores != null) {
                    List<Score> scores = Score.strToListScores(strScores);
                    if (scores != null && !scores.isEmpty()) {
                        listScores = scores;

                        if (RawCache.isInCache(this, MY_SCORE_KEY + mode.lbl)) {
                            String strRank = RawCache.fromCache(this, MY_SCORE_KEY + mode.lbl);
                            if (strRank != null) {
                                // Exactly four fields are needed. For example, "12;345000;d;87"
                                // gives rank 12, score 345000, date "d" and percent 87. A date
                                // containing ';' changes the count, and the line is ignored.
                                String[] split = strRank.split(";");
                                if (split != null && split.length == 4) {
                                    try {
                                        rank = Integer.parseInt(split[0]);
                                        score = Long.parseLong(split[1]);
                                        date = split[2];
                                        percent = Integer.parseInt(split[3]);
                                    } catch (Exception e) {
                                        // Any parse failure resets all four fields to their
                                        // sentinels, so the menu item stays hidden.
                                        rank = -1;
                                        score = -1L;
                                        percent = -1;
                                        date = null;
                                    }
                                }
                            }
                        }

                        // The display and menu update only when the cached list is non-empty.
                        manageDisplay();
                        supportInvalidateOptionsMenu();
                    }
                }
            }

            // This snackbar appears on every offline load, whether or not the cache supplied data.
            UtilsScores.showSnackbar(main, R.string.no_network_score, Snackbar.LENGTH_SHORT);
        }
    }

    private void manageDisplay() {
        if (recList != null) {
            if (listScores != null) {
                // A new adapter is created on each call and replaces the previous one.
                scoresAdapter = new RankingAdapter(this, listScores);
                recList.setAdapter(scoresAdapter);

                // For example, 11 entries turn on the fast scroller, while 10 or fewer hide it.
                if (listScores.size() > 10) {
                    fastScroller.setRecyclerView(recList);
                    fastScroller.setVisibility(View.VISIBLE);
                } else {
                    fastScroller.setVisibility(View.INVISIBLE);
                }
            }

            // Covers both a null list and an empty one, such as when every server entry failed to
            // parse.
            if (listScores == null || listScores.isEmpty()) {
                fastScroller.setVisibility(View.INVISIBLE);
                Snackbar.make(main, R.string.no_scores, Snackbar.LENGTH_SHORT).show();
            }
        }

        // Runs whether or not there was anything to show.
        manageInterstitialAd();
    }

    /**
     * Expects JSON of the form {status, scores[], caller[], percent}. Any exception is swallowed,
     * so a bad payload leaves the previous state unchanged. Overlapping replies are parsed one at
     * a time.
     */
    private synchronized void parseResult(String strResp, Mode mode) {
        try {
            // Any JSON error is caught by the outer catch; a failure partway through the loop
            // leaves listScores partly filled and not displayed.
            JSONObject object = new JSONObject(strResp);

            String status = object.getString("status");

            if ("OK".equals(status)) {
                JSONArray array = object.getJSONArray("scores");
                int size = array.length();

                if (size > 0) {
                    // A fresh list replaces the old one rather than appending to it.
                    listScores = new ArrayList<>();

                    for (int i = 0; i < size; i++) {
                        JSONObject jsonScore = array.getJSONObject(i);
                        String strScore = jsonScore.getString("score");

                        // A missing name, device or model falls back to this device's own values;
                        // id and date stay unset.
                        String name = null;
                        if (jsonScore.has("name")) {
                            name = jsonScore.getString("name");
                        } else {
                            name = Devices.getDeviceName();
                        }

                        String device = null;
                        if (jsonScore.has("device")) {
                            device = jsonScore.getString("device");
                        } else {
                            device = Build.DEVICE;
                        }

                        String model = null;
                        if (jsonScore.has("model")) {
                            model = jsonScore.getString("model");
                        } else {
                            model = Build.MODEL;
                        }

                        String id = null;
                        if (jsonScore.has("id")) {
                            id = jsonScore.getString("id");
                        }

                        // This date and the score below are locals that shadow the fields; the
                        // fields are set only from the caller block.
                        String date = null;
                        if (jsonScore.has("date")) {
                            date = jsonScore.getString("date");
                        }

                        try {
                            // A non-numeric score throws, and only that entry is skipped.
                            Score score = new Score(Long.parseLong(strScore));

                            if (name != null) {
                                score.name = name;
                            }

                            if (device != null) {
                                score.device = device;
                            }

                            if (model != null) {
                                score.model = model;
                            }

                            if (id != null) {
                                score.id = id;
                            }

                            if (date != null) {
                                score.date = date;

                                // Dates are marked for display only in the YOURS and BEST modes.
                                if (Mode.YOURS.equals(mode) || Mode.BEST.equals(mode)) {
                                    score.displayDate = true;
                                }
                            }

                            listScores.add(score);
                        } catch (Exception e) {
                            // nothing
                        }
                    }

                    // Only a non-empty list is cached, so a reply where every entry is invalid
                    // keeps the old cached list.
                    if (!listScores.isEmpty()) {
                        String strListScores = Score.listScoresToStr(listScores);
                        if (strListScores != null) {
                            RawCache.cache(this, LEADERBOARD_KEY + mode.lbl, strListScores);
                        }
                    }

                    // manageDisplay touches views, so it is posted to the UI thread from this
                    // callback thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            manageDisplay();
                        }
                    });
                }

                // Caller data if exists
                if (object.has("caller") && object.has("percent")) {
                    // The rank comes from the first caller entry, while percent comes from the
                    // top-level object and is truncated: "87.9" becomes 87.
                    try {
                        JSONArray caller = object.getJSONArray("caller");

                        if (caller.length() > 0) {
                            JSONObject jsonScore = caller.getJSONObject(0);
                            rank = Integer.parseInt(jsonScore.getString("rank"));
                            score = Long.parseLong(jsonScore.getString("score"));
                            date = jsonScore.getString("date");
                            percent = (int) Double.parseDouble(object.getString("percent"));

                            RawCache.cache(this, MY_SCORE_KEY + mode.lbl,
                                    rank + ";" + score + ";" + date + ";" + percent);
                        }
                    } catch (Exception e) {
                        // A failure at any step resets all four fields, including any that were
                        // already assigned.
                        rank = -1;
                        score = -1L;
                        date = null;
                        percent = -1;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            supportInvalidateOptionsMenu();
                        }
                    });
                } else if (object.has("percent")) {
                    try {
                        // Only percent changes. The cache line reuses the current fields, giving
                        // "-1;-1;null;87" when no caller was ever seen.
                        percent = (int) Double.parseDouble(object.getString("percent"));
                        RawCache.cache(this, MY_SCORE_KEY + mode.lbl,
                                rank + ";" + score + ";" + date + ";" + percent);
                    } catch (Exception e) {
                        percent = -1;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            supportInvalidateOptionsMenu();
                        }
                    });
                }
            } else if ("NO_SCORES".equals(status)) {
                // NO_SCORES only shows a message; listScores and the display are unchanged. Any
                // other status is ignored.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UtilsScores.showSnackbar(main, R.string.no_scores, Snackbar.LENGTH_SHORT);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    private void showProgressDialog() {
        // Indeterminate progress dialog; each call closes the previous one and replaces the
        // reference held for hideProgressDialog.
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .content(R.string.loading_scores)
                .progress(true, 0).show();
    }

    private void hideProgressDialog() {
        // Expects showProgressDialog to have run; it dismisses the dialog that call last created.
        progressDialog.dismiss();
    }

    private void myScore() {
        if (Mode.BEST.equals(mode)) {
            // The score is divided by 1,000,000,000 and shown with two decimals, so 1234567890
            // becomes "1.23".
            String strScore = String.format(Locale.US, "%.2f", (1f * score / 1000000000L));

            // Replaces the #device#, #number#, #score# and #percent# placeholders in the string
            // resource.
            new MaterialDialog.Builder(this)
                    .content(getString(R.string.you_are_number)
                            .replace("#device#", Devices.getDeviceName())
                            .replace("#number#", "" + rank)
                            .replace("#score#", "" + strScore)
                            .replace("#percent#", "" + percent))
                    .positiveText(R.string.ok)
                    .show();
        } else if (Mode.AVERAGE.equals(mode)) {
            // The average dialog uses only the device name and percent; the YOURS mode shows no
            // dialog.
            new MaterialDialog.Builder(this)
                    .content(getString(R.string.you_are_number_average)
                            .replace("#device#", Devices.getDeviceName())
                            .replace("#percent#", "" + percent))
                    .positiveText(R.string.ok)
                    .show();
        }
    }

}
