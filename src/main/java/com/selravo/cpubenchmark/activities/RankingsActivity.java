/*
 * Shows the fixed list of ranking modes and opens RankingActivity for the tapped one, passing its
 * lbl as the Mode.PARAM extra. createRankings fills the list in onCreate. manageDisplay rebuilds
 * the adapter on every resume but attaches the tap listener only once. Ads are configured in
 * onCreate and are paused, resumed and destroyed with the activity.
 */
package com.selravo.cpubenchmark.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.selravo.cpubenchmark.R;
import com.selravo.cpubenchmark.adapters.ModeAdapter;
import com.selravo.cpubenchmark.scores.Mode;
import com.selravo.cpubenchmark.utils.ScreenNames;
import com.selravo.cpubenchmark.views.FastScroller;
import com.selravo.cpubenchmark.views.RecyclerItemClickListener;

import java.util.Arrays;
import java.util.List;

/**
 * Lists the available ranking modes
 */
public class RankingsActivity extends AdActivity {

    @BindView(R.id.main)
    View main;

    @BindView(R.id.cardList)
    public RecyclerView recList;

    @BindView(R.id.adView)
    RelativeLayout adLayout;

    private ModeAdapter categoriesAdapter;

    private LinearLayoutManager layoutManager;

    /**
     * The tap listener reads this list by row position, so its order must match the adapter's
     * rows.
     */
    public List<Mode> listCategories;

    /**
     * Saved in onPause and applied once in the next onResume.
     */
    private Parcelable lmState;

    private FastScroller fastScroller;

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scores);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.rankings);

        ButterKnife.bind(this);

        recList.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(layoutManager);

        fastScroller = findViewById(R.id.fastscroller);

        if (savedInstanceState != null) {
            lmState = savedInstanceState.getParcelable("lmstate");
        }

        // Filled here so the list exists before the first manageDisplay call in onResume.
        createRankings();

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        configureInterstitialAd();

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

        // Cleared after use so later resumes do not restore an old position.
        if (layoutManager != null && lmState != null) {
            layoutManager.onRestoreInstanceState(lmState);
            lmState = null;
        }

        // Runs on each resume and recreates the adapter from listCategories.
        manageDisplay();

        if (adView != null) {
            adView.resume();
        }

        manageInterstitialAd();
        sendScreenView();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.scores, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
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
        return ScreenNames.RANKINGS;
    }

    private void createRankings() {
        // The order sets the rows: position 0 is BEST, 1 is AVERAGE and 2 is YOURS.
        listCategories = Arrays.asList(Mode.BEST, Mode.AVERAGE, Mode.YOURS);
    }

    private void manageDisplay() {
        if (recList != null) {
            if (listCategories != null) {
                // The click listener is added on the first display only, not on every resume.
                boolean firstDisplay = categoriesAdapter == null;
                // The adapter is replaced each time; the listener stays valid because it looks up
                // listCategories by position.
                categoriesAdapter = new ModeAdapter(this, listCategories);
                recList.setAdapter(categoriesAdapter);
                if (firstDisplay) recList.addOnItemTouchListener(new RecyclerItemClickListener(this,
                        new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View childView, int pos) {
                                // pos is the tapped row index; for example, tapping the second row
                                // opens AVERAGE.
                                Mode selected = listCategories.get(pos);
                                if (selected != null) {
                                    Intent intent = new Intent(RankingsActivity.this, RankingActivity.class);
                                    // RankingActivity turns this label back into a Mode with
                                    // Mode.fromLbl.
                                    intent.putExtra(Mode.PARAM, selected.lbl);
                                    // The intent carries FLAG_ACTIVITY_CLEAR_TASK together with
                                    // the mode label.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onItemLongPress(View childView, int pos) {
                                // nothing to do
                            }
                        }));

                // With the three modes from createRankings, the scroller stays hidden.
                if (listCategories.size() > 10) {
                    fastScroller.setRecyclerView(recList);
                    fastScroller.setVisibility(View.VISIBLE);
                } else {
                    fastScroller.setVisibility(View.INVISIBLE);
                }
            }

            // createRankings always supplies three entries, so only a different list would trigger
            // this message.
            if (listCategories == null || listCategories.isEmpty()) {
                fastScroller.setVisibility(View.INVISIBLE);
                Snackbar.make(main, R.string.no_rankings, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

}
