/*
 * Wraps the IronSource mediation SDK for a Cocos2d-x JavaScript game and exposes static calls that
 * check and show rewarded video, interstitial and banner ads through the single instance stored in
 * myThis. Construction starts an AsyncTask that fetches the advertiser id off the main thread.
 * When it finishes, the SDK is initialised, the listeners are attached, an interstitial is
 * preloaded and the bottom banner container is built. SDK callbacks and the static show and hide
 * calls post numbered messages to mHandler, which toggles the banner container or evaluates a
 * reward callback in JavaScript on the GL thread. The isShowBanner and isBannerOK flags are shared
 * between the static calls, the banner listener and the handler, so a banner requested before it
 * has loaded still appears once loading finishes.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class IronSourceMgr {

    /**
     * User id given to the SDK when the advertiser id lookup returns null or an empty string.
     */
    private static final String FALLBACK_USER_ID = "userId";
    private static final String IronSource_appKey = "YOUR_IRONSOURCE_APP_KEY";
    /**
     * Set at the end of the constructor. The static banner methods dereference it, so they must be
     * called only after an instance exists.
     */
    public static IronSourceMgr myThis;
    private Activity activity;

    private static final String Rewarded_Video_ID = "Rewarded_Video";
    private static final String Interstitial_ID = "Interstitial";
    private static final String Banner_ID = "Banner";
    private String TAG = "IronSourceMgr";

    /**
     * SDK init waits for the background advertiser id lookup. Right after construction no ad unit
     * is initialised and no banner container exists yet.
     */
    IronSourceMgr(Activity activity) {
        this.activity = activity;
        IntegrationHelper.validateIntegration(this.activity);
        startIronSourceInitTask();
        IronSource.shouldTrackNetworkState(this.activity,true);
        myThis = this;
    }

    private void startIronSourceInitTask() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Runs on a background thread because the lookup may block. AsyncTask hands its
                // result to onPostExecute on the main thread.
                return IronSource.getAdvertiserId(activity);
            }

            @Override
            protected void onPostExecute(String advertiserId) {
                String id;
                // TextUtils.isEmpty treats null and "" alike, so both fall back to
                // FALLBACK_USER_ID.
                if(TextUtils.isEmpty(advertiserId)) {
                    id = FALLBACK_USER_ID;
                } else {
                    id = advertiserId;
                }
                // Called from onPostExecute, so init and createBanner run on the main thread,
                // where adding a view to the activity is allowed.
                initIronSource(IronSource_appKey, id);
            }
        }.execute();
    }

    private void initIronSource(String key, final String userId) {
        IronSource.setUserId(userId);
        // The rewarded video, interstitial and banner units are initialised here. The listeners are
        // attached right after init, then the first interstitial is loaded and the banner created.
        IronSource.init(activity, key, IronSource.AD_UNIT.REWARDED_VIDEO,
                IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER);

        IronSource.setRewardedVideoListener(createRewardedVideoListener());
        IronSource.setInterstitialListener(createInterstitialListener());
        // Starts the cycle kept by the interstitial listener: each failed load and each close
        // triggers another load, so one interstitial is normally kept ready.
        IronSource.loadInterstitial();
        createBanner();
    }

    private RewardedVideoListener createRewardedVideoListener() {
        return new RewardedVideoListener() {
            /**
             * Invoked when the RewardedVideo ad view has opened.
             */
            @Override
            public void onRewardedVideoAdOpened() {
                System.out.println("dbg onRewardedVideoAdOpened");
            }

            /**
             * Invoked when the RewardedVideo ad view is about to be closed.
             */
            @Override
            public void onRewardedVideoAdClosed() {
                System.out.println("dbg onRewardedVideoAdClosed");
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                System.out.println("dbg onRewardedVideoAvailabilityChanged");
            }

            /**
             * Invoked when the video ad starts playing.
             */
            @Override
            public void onRewardedVideoAdStarted() {
                System.out.println("dbg onRewardedVideoAdStarted");
            }

            /**
             * Invoked when the video ad finishes playing.
             */
            @Override
            public void onRewardedVideoAdEnded() {
                System.out.println("dbg onRewardedVideoAdEnded");
            }

            /**
             * Invoked when the user completed the video and should be rewarded.
             *
             * @param placement - the Placement the user completed a video from.
             */
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                System.out.println("dbg onRewardedVideoAdRewarded");
                // The reward is not delivered here. It is posted as message 1, carrying the
                // placement's string form, so the handler builds and sends the JavaScript
                // callback.
                Message message = new Message();
                message.what = 1;
                message.obj = placement.toString();
                mHandler.sendMessage(message);
            }

            /**
             * Invoked when RewardedVideo call to show a rewarded video has failed
             * IronSourceError contains the reason for the failure.
             */
            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                System.out.println("dbg onRewardedVideoAdShowFailed");
            }

            /**
             * Invoked when the end user clicked on the RewardedVideo ad
             */
            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                System.out.println("dbg onRewardedVideoAdClicked");
                // Only rewarded video clicks are reported to EventMgr. The interstitial and banner
                // click callbacks just print or log.
                EventMgr.logAdClickEvent();
            }
        };
    }

    private InterstitialListener createInterstitialListener() {
        return new InterstitialListener() {

            /**
             * Invoked when Interstitial Ad is ready to be shown after load function was called
             */
            @Override
            public void onInterstitialAdReady() {
                System.out.println("dbg onInterstitialAdReady");
            }

            /**
             * Invoked when Interstitial ad failed to load; loading is retried
             *
             * @param error - An object which represents the reason of the load failure
             */
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                // Retries at once, with no delay or attempt limit in this code.
                IronSource.loadInterstitial();
                System.out.println("dbg onInterstitialAdLoadFailed");
            }

            /**
             * Invoked when the Interstitial Ad Unit has opened
             */
            @Override
            public void onInterstitialAdOpened() {
                System.out.println("dbg onInterstitialAdOpened");
            }

            /**
             * Invoked when the ad is closed; the next interstitial is loaded.
             */
            @Override
            public void onInterstitialAdClosed() {
                System.out.println("dbg onInterstitialAdClosed");
                IronSource.loadInterstitial();
            }

            /**
             * Invoked when Interstitial ad was shown successfully
             */
            @Override
            public void onInterstitialAdShowSucceeded() {
                System.out.println("dbg onInterstitialAdShowSucceeded");
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                System.out.println("dbg onInterstitialAdShowFailed");
            }

            /**
             * Invoked when end user clicked on the interstitial ad
             */
            public void onInterstitialAdClicked() {
                System.out.println("dbg onInterstitialAdClicked");
            }
        };
    }

    /**
     * Bottom-anchored container that holds the banner. Show and hide toggle this container's
     * visibility, not the banner view's.
     */
    private FrameLayout mBannerParentLayout = null;
    private void createBanner() {
        //创建存放Banner广告的容器
        FrameLayout layout =new FrameLayout(activity);
        // Full width with the height wrapping the banner; with BOTTOM|CENTER gravity the strip
        // sits centred at the bottom of the content view.
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        //设置Banner广告位置（下方居中）
        params.gravity= Gravity.BOTTOM|Gravity.CENTER;

        // Must be assigned before createAndloadBanner, which adds the banner view into this field
        // and hides it.
        mBannerParentLayout = layout;

        createAndloadBanner();
        // The container is added to the activity only after it already holds the banner and is
        // invisible, so it cannot appear before a show request.
        activity.addContentView(layout, params);
    }

    /**
     * Becomes true after the first successful banner load. Nothing in this class sets it back to
     * false.
     */
    private boolean isBannerOK = false;
    /**
     * Records whether the game wants the banner visible. It can be set before the banner has
     * loaded, so onBannerAdLoaded can show it late.
     */
    private boolean isShowBanner = false;
    private IronSourceBannerLayout mIronSourceBannerLayout;
    private void createAndloadBanner() {
        //创建Banner广告
        ISBannerSize size = ISBannerSize.BANNER;

        //创建Banner
        mIronSourceBannerLayout = IronSource.createBanner(activity,size);

        // The banner fills its parent container. Index 0 places it beneath any other children.
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        mBannerParentLayout.addView(mIronSourceBannerLayout,0,params);
        mBannerParentLayout.setVisibility(View.INVISIBLE);

        //加载Banner广告
        if (this.mIronSourceBannerLayout != null) {
            this.mIronSourceBannerLayout.setBannerListener(new BannerListener() {
                /**
                 * Invoked when an ad has successfully been loaded into the banner view.
                 */
                @Override
                public void onBannerAdLoaded() {
                    Log.d(TAG, "app onBannerAdLoaded " + IronSourceMgr.this.isShowBanner);
                    Log.d(TAG, "this onBannerAdLoaded " + IronSourceMgr.this.isShowBanner);
                    // Handles showAd("Banner") arriving before loading finished. In that case
                    // showBannerAd did nothing because isBannerOK was still false, so the pending
                    // request is honoured here.
                    if (IronSourceMgr.this.isShowBanner)
                    {
                        System.out.println("banner aaaaa");
                        mBannerParentLayout.setVisibility(View.VISIBLE);
                    }
                    IronSourceMgr.this.isBannerOK = true;
                    System.out.println("banner bbbbb");
                }

                /**
                 * Invoked when an ad fails to be loaded into the banner view.
                 * @param error instance of IronSourceError describing the error.
                 */
                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {
                    Log.d(TAG, "onBannerAdLoadFailed " + error);
                }

                /**
                 * Invoked when the end user clicked on the banner.
                 */
                @Override
                public void onBannerAdClicked() {
                    Log.d(TAG, "onBannerAdClicked");
                }

                /**
                 * Invoked when a new screen has been opened in response
                 * to the end user clicking on the banner.
                 */
                @Override
                public void onBannerAdScreenPresented() {
                    Log.d(TAG, "onBannerAdScreenPresented");
                }

                /**
                 * Invoked when the screen opened from the banner has been dismissed.
                 */
                @Override
                public void onBannerAdScreenDismissed() {
                    Log.d(TAG, "onBannerAdScreenDismissed");
                }

                @Override
                public void onBannerAdLeftApplication() {
                    Log.d(TAG, "onBannerAdLeftApplication");
                }
            });
            //加载Banner广告
            IronSource.loadBanner(mIronSourceBannerLayout);
        } else {
            Toast.makeText(activity, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
        }
    }

    public static boolean isRewardedVideoReady()
    {
        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * Showing and logging happen only when the SDK reports a video available. Otherwise the call
     * is dropped and no reward callback follows.
     */
    public static void showRewardedVideoAd(String gameSceneId, String level, String gold, String chargeNum) {
        if(isRewardedVideoReady()) {
            IronSource.showRewardedVideo();
            EventMgr.logAdViewEvent(gameSceneId, level,gold,chargeNum);
        }
    }

    public static boolean isInterstitialAdReady()
    {
        return IronSource.isInterstitialReady();
    }

    public static void showInterstitialAd(String level, String gold, String chargeNum)
    {
        if(isInterstitialAdReady()) {
            IronSource.showInterstitial();
            // The interstitial view event uses the constant "Interstitial" where the rewarded path
            // passes a scene id.
            EventMgr.logAdViewEvent(Interstitial_ID, level, gold, chargeNum);
        }
    }

    public static boolean isBannerAdReady()
    {
        return myThis.isBannerOK;
    }
    /**
     * Visibility changes through message 2 on mHandler, so the view is touched on the handler's
     * thread rather than the caller's. Nothing is posted before the first banner load.
     */
    public static void showBannerAd()
    {
        if (isBannerAdReady()){
            Message message = new Message();
            message.what = 2;
            myThis.mHandler.sendMessage(message);
        }
    }

    public static void hideBanner()
    {
        // Clearing the flag stops a banner that loads later from being shown by onBannerAdLoaded,
        // and it lets the next showAd("Banner") request the banner again. Message 3 hides the
        // container whether or not a banner ever loaded.
        myThis.isShowBanner = false;
        Message message = new Message();
        message.what = 3;
        myThis.mHandler.sendMessage(message);
    }



    /**
     * adType must be non-null because equals is called on it. Any string other than the three ids
     * returns false; for example, "Video" gives false.
     */
    public static boolean isAdReady(String adType)
    {
        if(adType.equals(Rewarded_Video_ID))
        {
            return isRewardedVideoReady();
        }
        else if(adType.equals(Interstitial_ID))
        {
            return isInterstitialAdReady();
        }
        else if(adType.equals(Banner_ID))
        {
            return isBannerAdReady();
        }

        return false;
    }


    public static void showAd(String adType, String gameSceneId,
                              String level, String gold, String chargeNum) {
        // Unknown types are ignored apart from the debug print.
        if(adType.equals(Rewarded_Video_ID))
        {
            showRewardedVideoAd(gameSceneId, level, gold, chargeNum);
        }
        else if(adType.equals(Interstitial_ID))
        {

            showInterstitialAd(level, gold, chargeNum);
        }
        else if(adType.equals(Banner_ID)) {
            // Blocks repeat requests: a second showAd("Banner") while the flag is true posts
            // nothing until hideBanner clears it. Setting the flag before showBannerAd matters
            // when the banner has not loaded yet.
            if (!myThis.isShowBanner) {
                myThis.isShowBanner = true;
                showBannerAd();
            }

        }
        System.out.println("dbg showAd " + adType + " " + gameSceneId);
    }



    /**
     * Forwards lifecycle events to the SDK, passing the stored activity.
     */
    public void onResume()
    {
        IronSource.onResume(activity);
    }

    public void onPause()
    {
        IronSource.onPause(activity);
    }

    // 1: reward callback to JS, 2: show banner, 3: hide banner
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // The Handler was built without an explicit looper, so this runs on the looper of the
            // thread that created the manager. Unknown codes match no case and are ignored.
            switch (msg.what){
                case 1:
                    System.out.println("mHandler call 1");
                    // With placement string "P", the script becomes
                    // PlatformApi.adRewardBack("P",true); the second argument is always true here.
                    final String jsCallStr = String.format(
                            "PlatformApi.adRewardBack(\"%s\",%b);",
                            msg.obj, true);
                    System.out.println("mHandler call 2");
                    // The script is passed through runOnGLThread, so it runs on the game's GL
                    // thread rather than the handler's thread.
                    AppActivity.app.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                        }
                    });
                    System.out.println("mHandler call 3");
                    break;

                case 2:
                    // The container is null until initIronSource has run createBanner, so hide
                    // requests that arrive before SDK init do nothing.
                    if (mBannerParentLayout != null) {
                        mBannerParentLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    if (mBannerParentLayout != null) {
                        mBannerParentLayout.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
            // Returning false lets Handler go on to its own handleMessage, which this Handler does
            // not override.
            return false;
        }
    });

}
