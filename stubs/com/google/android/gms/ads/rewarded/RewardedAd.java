/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: the calls that
 * AdmobMannager makes, and no ad service. A load answers "loaded" on the main thread; showing a
 * loaded ad reports it shown, the reward earned (rewarded ads), then closed. Nothing is fetched.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    /**
     * Whether the viewer watches each rewarded ad to the end and so earns its reward. It stands
     * for the person in front of the ad; only a test sets it to false.
     */
    public static boolean watchedToEnd = true;
    FullScreenContentCallback callback = new FullScreenContentCallback() {
    };

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        callback.onAdShowedFullScreenContent();
        if (watchedToEnd) {
            listener.onUserEarnedReward(new RewardItem());
        }
        callback.onAdDismissedFullScreenContent();
    }
}
