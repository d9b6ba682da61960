/*
 * Manages one interstitial ad that all subclasses share through the static UtilAds.INTERSTITIAL_AD
 * slot, and logs analytics screen views. configureInterstitialAd must run first, because it fills
 * the slot that loadInterstitialAd and manageInterstitialAd read. Later calls count uses, show the
 * ad when UtilAds allows it and then reload it. Every ad path is skipped when
 * InfosWrapper.isGooglePro() is true or when the subclass returns a null context.
 */
package com.selravo.cpubenchmark.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selravo.cpubenchmark.utils.InfosWrapper;
import com.selravo.cpubenchmark.utils.UtilAds;

public abstract class AdActivity extends AppCompatActivity {

    private void setInterstitialAd(InterstitialAd interstitialAd) {
        if (!InfosWrapper.isGooglePro()) {
            // The new ad is kept only when the shared slot is empty; otherwise it is dropped and
            // the existing one, which another activity may have created, stays in use.
            if (UtilAds.INTERSTITIAL_AD == null) {
                UtilAds.INTERSTITIAL_AD = interstitialAd;
            }

            if (!UtilAds.INTERSTITIAL_AD.isLoaded()) {
                loadInterstitialAd();
            }
        }
    }

    private InterstitialAd getInterstitialAd() {
        return UtilAds.INTERSTITIAL_AD;
    }

    protected void loadInterstitialAd() {
        if (!InfosWrapper.isGooglePro()) {
            if(getContext() != null) {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                // Requires configureInterstitialAd to have filled the shared slot; a null slot
                // throws here.
                getInterstitialAd().loadAd(adRequest);
            }
        }
    }

    protected void configureInterstitialAd() {
        if (!InfosWrapper.isGooglePro()) {
            Context context = getContext();
            if(context != null) {
                UtilAds.init(getContext(), false);

                InterstitialAd interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
                setInterstitialAd(interstitialAd);
            }
        }
    }

    protected void resetAndLoadInterstitialAd() {
        resetInterstitialAd();
        loadInterstitialAd();
    }

    protected void resetInterstitialAd() {
        UtilAds.init(getContext(), true);
    }

    protected void manageInterstitialAd() {
        manageInterstitialAd(true);
    }

    protected void manageInterstitialAd(boolean withAdTest) {
        if (!InfosWrapper.isGooglePro()) {
            Context context = getContext();
            if (context != null) {
                // The counter goes up on every call, even when withAdTest is false and nothing can
                // be shown.
                UtilAds.incCounter(context);

                InterstitialAd interstitialAd = getInterstitialAd();

                if (UtilAds.mustBeDisplayed(context) && withAdTest) {
                    if (UtilAds.isConnected(context) && interstitialAd != null) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            resetAndLoadInterstitialAd();
                        } else {
                            loadInterstitialAd();
                        }
                    }
                }

                // Keeps a load pending whenever the shared ad is not ready, including when display
                // was skipped.
                if(interstitialAd != null && !interstitialAd.isLoaded()) {
                    loadInterstitialAd();
                }
            }
        }
    }

    protected void sendScreenView() {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        // The event name is the subclass's screen name, and it is sent with an empty parameter
        // bundle.
        mFirebaseAnalytics.logEvent(getScreenName(), bundle);
    }

    public abstract Context getContext();
    public abstract String getScreenName();
}
