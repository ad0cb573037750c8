/*
 * Checks that launching the app sets AppActivity.app, creates the managers, and initialises
 * AppsFlyer, billing and IronSource. It also checks that pause and resume reach IronSource through
 * the activity's lifecycle.
 */
package org.cocos2dx.javascript;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppActivityTest extends AppTestBase {
    @Test
    public void startCreatesTheManagersAndJoinsThemToTheirSdks() {
        // IronSource's init calls appear in the log only after its queued task runs.
        runBackgroundTasks();
        assertSame(activity, AppActivity.app);
        assertNotNull(EventMgr.myThis);
        assertNotNull(IronSourceMgr.myThis);
        assertEquals(asList("init YOUR_APPSFLYER_DEV_KEY", "start YOUR_APPSFLYER_DEV_KEY"), logs("AppsFlyer"));
        // AppsFlyer's conversion callback, with no attribution server here, reaches the log.
        assertEquals(asList("error getting conversion data: no attribution server"), logs("LOG_TAG"));
        assertTrue(logs("GoogleBillingMgr").contains("Google初始化成功."));
        assertTrue(logs("IronSource").containsAll(asList("validateIntegration", "setUserId userId",
                "init YOUR_IRONSOURCE_APP_KEY [REWARDED_VIDEO, INTERSTITIAL, BANNER]", "onResume")));

        // Pause and resume go through the activity, whose overrides forward to IronSourceMgr after
        // calling super.
        controller.pause();
        assertEquals("onPause", last("IronSource"));
        controller.resume();
        assertEquals("onResume", last("IronSource"));
    }
}
