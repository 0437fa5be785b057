/*
 * Loads and shows three ad units, keeping each loaded ad in a static field that a failed load or a
 * closed ad sets back to null. Results go back to GalviDorActivity through casts of the passed
 * Activity: a loaded video enables the video offer, a failure hides it, and earned rewards add
 * rubies and animate them. Each show method uses its field directly, so callers must load first
 * and check the field. Each callback setter must run before its show so the close handler is in
 * place.
 */
package galvidor.namtao.general;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import galvidor.namtao.duoihinhbatchu.GalviDorActivity;

/**
 * The game's three ads: the daily rewarded video, the full-screen rewarded ad after a win, and
 * the full-screen help ad that gives letter hints.
 */
public class AdmobMannager {
    static final String ID_REWAD_VIDEO = "rewarded-video";
    static final String ID_REWAD_FULL = "rewarded-full";
    static final String ID_HELP_FULL = "interstitial-help";
    /**
     * Null means nothing is ready to show. Being static, a loaded ad stays available to later
     * calls that pass another activity.
     */
    static RewardedAd mRewadVideo, mRewadFull;
    static InterstitialAd mHelpFull;

    public static void doMobileAdsInitialize(Activity activity) {
        MobileAds.initialize(activity);
    }

    /**
     * Once the video has loaded, doCheckEnableVideoAds decides whether to offer it.
     */
    public static void doLoadRewad_Video(Activity activity) {
        RewardedAd.load(activity, ID_REWAD_VIDEO, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mRewadVideo = rewardedAd;
                ((GalviDorActivity) activity).doCheckEnableVideoAds();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mRewadVideo = null;
                ((GalviDorActivity) activity).doHideRewad();
            }
        });
    }

    /**
     * Throws when no video is loaded.
     */
    public static void doCallBackRewad_Video(Activity activity, int rupy) {
        // This only clears the field on close. The reward for this ad is granted by the earn
        // listener in doShow_Rewad_Video.
        mRewadVideo.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                mRewadVideo = null;
            }
        });
    }

    public static void doShow_Rewad_Video(Activity activity, int rupy) {
        // The listener runs when the SDK reports the reward earned, and grants rupy rubies and
        // their animation at that moment.
        mRewadVideo.show(activity, rewardItem -> {
            ((GalviDorActivity) activity).doAddRupyAds(rupy);
            ((GalviDorActivity) activity).doMoveItemRuby(rupy);
        });
    }

    public static void loadAdRewardFull(Activity activity, int rupy) {
        RewardedAd.load(activity, ID_REWAD_FULL, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mRewadFull = rewardedAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mRewadFull = null;
            }
        });
    }

    /**
     * The reward is granted when the ad closes, if it was earned; otherwise the player is told
     * what was missed.
     */
    public static void showAdRewardFull(Activity activity, int rupy) {
        // The close handler reads mRewadSussesfull, which the earn listener passed to show below
        // sets while the ad plays.
        mRewadFull.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                mRewadFull = null;
                // A player who watches until the reward gets the flag set and, on close, rupy
                // rubies. One who closes early gets the sorry toast.
                if (GalviDorActivity.mRewadSussesfull) {
                    ((GalviDorActivity) activity).doAddRupyAds(rupy);
                    ((GalviDorActivity) activity).doMoveItemRuby(rupy);
                } else {
                    ((GalviDorActivity) activity).doShowToasSorry();
                }
            }
        });
        mRewadFull.show(activity, rewardItem -> GalviDorActivity.mRewadSussesfull = true);
    }

    public static void doLoad_help_full(Activity activity) {
        InterstitialAd.load(activity, ID_HELP_FULL, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mHelpFull = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mHelpFull = null;
            }
        });
    }

    /**
     * Throws when no help ad is loaded. When the shown ad closes, the player gets letter hints.
     */
    public static void doFullCallback_help_full(Activity activity) {
        mHelpFull.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared before the hint, so a new help ad must be loaded before the next show.
                mHelpFull = null;
                ((GalviDorActivity) activity).doClickOpen(0);
            }
        });
    }

    /**
     * Shows the help ad with whatever close handler doFullCallback_help_full set. Returns true
     * once show is called, and throws NullPointerException if no ad is loaded.
     */
    public static boolean doShowAdsHelp_full(Activity activity) {
        mHelpFull.show(activity);
        return true;
    }
}
