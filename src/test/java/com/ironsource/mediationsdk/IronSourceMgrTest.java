/*
 * Exercises IronSourceMgr's static ad calls on the app that AppTestBase started. Where ads must be
 * loaded, the queued init tasks are run first. Results are read from the Facebook, AppsFlyer and
 * IronSource logs, the bridge's scripts, System.out, and the views the banner adds. The package
 * lets a test reach IronSource.rewardedVideoListener and fire a click as the SDK would.
 */
package com.ironsource.mediationsdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.R;
import android.view.View;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.model.Placement;

import org.cocos2dx.javascript.AppTestBase;
import org.cocos2dx.javascript.IronSourceMgr;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

/**
 * IronSourceMgr as AppActivity makes it, its init task run. In the ad stand-in's package so that
 * the user's click on a rewarded video can come through the listener that IronSourceMgr set.
 */
public class IronSourceMgrTest extends AppTestBase {
    @Test
    public void rewardedVideoIsLoggedAndRewardsTheScript() {
        // Init waits in the queue, and no ad is loaded until it runs.
        runBackgroundTasks();
        IronSourceMgr.showAd("Rewarded_Video", "E_AutoPop", "3", "100", "1999");
        idle();
        // The key E_AutoPop reaches Facebook as ad_type AutoPop, without its E_ prefix.
        assertEquals("logEvent AdImpression {ad_type=AutoPop}", last("Facebook"));
        assertEquals(asList("PlatformApi.adRewardBack(\"DefaultRewardedVideo\",true);"), scripts());
    }

    @Test
    public void rewardedVideoClickLogsTheClickOfTheView() {
        runBackgroundTasks();
        IronSourceMgr.showAd("Rewarded_Video", "E_AdTask", "3", "100", "1999");
        idle();
        // Fired after the view, so the click carries AdTask, the type of the last viewed ad.
        IronSource.rewardedVideoListener.onRewardedVideoAdClicked(new Placement("DefaultRewardedVideo"));
        assertEquals("logEvent AdClick {ad_type=AdTask}", last("Facebook"));
        assertTrue(last("AppsFlyer").startsWith("logEvent af_ad_click {af_content_type=AdTask,"));
    }

    @Test
    public void interstitialIsShownLoggedAndTheNextLoaded() {
        runBackgroundTasks();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The interstitial's lines are printed to System.out, so System.out is swapped to capture
        // them. The finally block restores it even if the show throws.
        System.setOut(new PrintStream(printed, true));
        try {
            IronSourceMgr.showAd("Interstitial", "", "3", "100", "1999");
            // Checked before the looper runs: the shown ad has been used up.
            assertFalse(IronSourceMgr.isAdReady("Interstitial"));
            idle();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("logAdViewEvent adType=Interstitial"));
        assertTrue(printed.toString().contains("dbg onInterstitialAdClosed"));
        // There are two loads: one at init and one after the ad closed, which makes it ready
        // again.
        assertEquals(2, Collections.frequency(logs("IronSource"), "loadInterstitial"));
        assertTrue(IronSourceMgr.isAdReady("Interstitial"));
    }

    @Test
    public void bannerAskedBeforeItLoadedShowsOnceLoaded() {
        // Asked before init has run. The request is kept, and the banner shows once init loads it.
        IronSourceMgr.showAd("Banner", "", "", "", "");
        runBackgroundTasks();
        ViewGroup content = activity.findViewById(R.id.content);
        // The banner's container is the last child added to the content view.
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertTrue(container.getChildAt(0) instanceof IronSourceBannerLayout);
        assertEquals(View.VISIBLE, container.getVisibility());

        // Hiding leaves the container in place but invisible, so showing it again only restores
        // VISIBLE.
        IronSourceMgr.hideBanner();
        idle();
        assertEquals(View.INVISIBLE, container.getVisibility());
        IronSourceMgr.showAd("Banner", "", "", "", "");
        idle();
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void adReadinessByType() {
        // Nothing is ready before init. Afterwards rewarded video, interstitial and banner are
        // ready, while Offerwall, which is not in the init list, is not.
        assertFalse(IronSourceMgr.isAdReady("Banner"));
        runBackgroundTasks();
        assertEquals(asList(true, true, true, false), asList(IronSourceMgr.isAdReady("Rewarded_Video"),
                IronSourceMgr.isAdReady("Interstitial"), IronSourceMgr.isAdReady("Banner"), IronSourceMgr.isAdReady("Offerwall")));
    }
}
