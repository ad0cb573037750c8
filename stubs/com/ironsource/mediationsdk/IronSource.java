// Stand-in for the IronSource ad-mediation SDK (an ad service, not here). There is no advertising
// id; init notes the ad units; a rewarded video is available once its unit is initialised, and its
// show plays it through (opened, started, ended, rewarded, closed); loadInterstitial makes one
// ready and its show runs opened, show succeeded, closed; loadBanner reports the banner loaded.
// Listener calls are posted to the main looper. Calls are written to the log (tag "IronSource").
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.List;

public class IronSource {
    private static final String TAG = "IronSource";
    private static List<AD_UNIT> adUnits = Arrays.asList();
    /** The rewarded video listener set last; the user's click on the video comes through it. */
    static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static boolean interstitialReady = false;

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    public static String getAdvertiserId(Context context) {
        return null;
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        Log.i(TAG, "shouldTrackNetworkState " + track);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    public static void init(Activity activity, String appKey, AD_UNIT... units) {
        adUnits = Arrays.asList(units);
        interstitialReady = false;
        Log.i(TAG, "init " + appKey + " " + adUnits);
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return adUnits.contains(AD_UNIT.REWARDED_VIDEO);
    }

    public static void showRewardedVideo() {
        Log.i(TAG, "showRewardedVideo");
        Placement placement = new Placement("DefaultRewardedVideo");
        post(() -> {
            rewardedVideoListener.onRewardedVideoAdOpened();
            rewardedVideoListener.onRewardedVideoAdStarted();
            rewardedVideoListener.onRewardedVideoAdEnded();
            rewardedVideoListener.onRewardedVideoAdRewarded(placement);
            rewardedVideoListener.onRewardedVideoAdClosed();
        });
    }

    public static void loadInterstitial() {
        Log.i(TAG, "loadInterstitial");
        post(() -> {
            interstitialReady = adUnits.contains(AD_UNIT.INTERSTITIAL);
            if (interstitialReady) {
                interstitialListener.onInterstitialAdReady();
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        Log.i(TAG, "showInterstitial");
        interstitialReady = false;
        post(() -> {
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            interstitialListener.onInterstitialAdClosed();
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        Log.i(TAG, "loadBanner");
        post(() -> banner.bannerListener.onBannerAdLoaded());
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    private static void post(Runnable listenerCall) {
        new Handler(Looper.getMainLooper()).post(listenerCall);
    }
}
