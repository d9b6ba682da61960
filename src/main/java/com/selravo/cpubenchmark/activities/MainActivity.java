/*
 * The home screen: it sends the user to the benchmark, rankings or comparison screen and shows a
 * banner ad and an interstitial. On start it runs the rating prompt only when
 * InfosWrapper.isGoogle is true. On each resume it calls Batch.silentUpdates, resumes the banner
 * and records a screen view. The options menu offers an about box and, when isGoogle is true and
 * isGooglePro is false, a store link.
 */
package com.selravo.cpubenchmark.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.selravo.cpubenchmark.R;
import com.selravo.cpubenchmark.scores.Batch;
import com.selravo.cpubenchmark.utils.AppRater;
import com.selravo.cpubenchmark.utils.CPUBenchmarkApp;
import com.selravo.cpubenchmark.utils.InfosWrapper;
import com.selravo.cpubenchmark.utils.ScreenNames;
import com.selravo.cpubenchmark.utils.UtilInfos;

public class MainActivity extends AdActivity {

    @BindView(R.id.adView) RelativeLayout adLayout;
    @BindView(R.id.benchmarkBtn) Button benchmarkBtn;
    @BindView(R.id.rankingsBtn) Button rankingsBtn;
    @BindView(R.id.comparingBtn) Button comparingBtn;
    @BindView(R.id.main) View main;

    private AdView adView;

    @Override
    protected void onStart() {
        super.onStart();

        // AppRater.onStart runs before showRateDialogIfNeeded, and neither runs when isGoogle is
        // false.
        if(InfosWrapper.isGoogle()) {
            AppRater.onStart(this);
            AppRater.showRateDialogIfNeeded(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        // The typeface is applied after bind, because bind is what fills these button fields.
        benchmarkBtn.setTypeface(CPUBenchmarkApp.CUSTOM_TYPEFACE);
        rankingsBtn.setTypeface(CPUBenchmarkApp.CUSTOM_TYPEFACE);
        comparingBtn.setTypeface(CPUBenchmarkApp.CUSTOM_TYPEFACE);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        configureInterstitialAd();

        // As in the compare screen, the banner is built only when its container exists and is not
        // GONE, and adView stays null otherwise.
        if(adLayout != null && adLayout.getVisibility() != View.GONE) {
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

        // This runs every time the screen comes back to the foreground, not only when it is
        // created.
        Batch.silentUpdates(this);

        if(adView != null) {
            adView.resume();
        }

        manageInterstitialAd(false);

        sendScreenView();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(adView != null) {
            adView.destroy();
        }
    }

    @OnClick({R.id.benchmarkBtn, R.id.rankingsBtn, R.id.comparingBtn})
    public void btnClick(View view) {
        switch(view.getId()) {
            case R.id.comparingBtn:
                goTo(CompareActivity.class);
                break;
            case R.id.benchmarkBtn:
                goTo(BenchmarkActivity.class);
                break;
            case R.id.rankingsBtn:
                goTo(RankingsActivity.class);
                break;
            case R.id.action_privacy_policy:
                UtilInfos.launchUrl(this, "https://www.appsite.example/cpubenchmark/privacy_policy.html");
                break;
            case R.id.action_cookies:
                new MaterialDialog.Builder(this)
                        .content(R.string.msg_cookies)
                        .positiveText(android.R.string.ok)
                        .show();
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs each time the menu is prepared, so the pro item's visibility always follows
        // the current isGoogle and isGooglePro values.
        menu.findItem(R.id.action_pro).setVisible(InfosWrapper.isGoogle() && !InfosWrapper.isGooglePro());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_pro:
                UtilInfos.launchMarketLink(this, "com.example.cpubenchmark.pro");
                return true;
            case R.id.action_info:
                UtilInfos.showAbout(this);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * setFlags replaces any flags already on the intent instead of adding to them, so
     * FLAG_ACTIVITY_CLEAR_TASK is the only flag set.
     */
    private void goTo(Class<? extends Activity> activityClass) {
        Intent intent = new Intent(this, activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * The AdActivity hooks: this screen reports ScreenNames.MAIN and returns itself as the
     * context.
     */
    @Override
    public String getScreenName() {
        return ScreenNames.MAIN;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
