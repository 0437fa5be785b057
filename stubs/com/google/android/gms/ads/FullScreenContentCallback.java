/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: the calls that
 * AdmobMannager makes, and no ad service. A load answers "loaded" on the main thread; showing a
 * loaded ad reports it shown, the reward earned (rewarded ads), then closed. Nothing is fetched.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
