/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: the calls that
 * AdmobMannager makes, and no ad service. A load answers "loaded" on the main thread; showing a
 * loaded ad reports it shown, the reward earned (rewarded ads), then closed. Nothing is fetched.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
