/*
 * Calls EventMgr's static log methods on the started app and checks the last event line under the
 * Facebook and AppsFlyer tags. Level, user score and a third number arrive as strings. In
 * AppsFlyer they appear as af_level, af_user_score and af_hotel_score. The view and click test
 * shows that EventMgr keeps the last viewed ad for the next click.
 */
package org.cocos2dx.javascript;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/** EventMgr as AppActivity creates it; what reaches Facebook and AppsFlyer is read from their logs. */
public class EventMgrTest extends AppTestBase {
    /**
     * With level "3", score "100" and "1999": the score becomes the double 100.0, and 1999 becomes
     * 19.99.
     */
    private static final String SCORES = "af_hotel_score=19.99, af_level=3, af_user_score=100.0";

    @Test
    public void levelReachesFacebookAndAppsFlyer() {
        EventMgr.logLevelEvent("3", "100", "1999");
        assertEquals("logEvent fb_mobile_level_achieved {fb_level=3}", last("Facebook"));
        assertEquals("logEvent af_level_achieved {" + SCORES + "}", last("AppsFlyer"));
    }

    @Test
    public void levelThatIsNoNumberStopsAfterFacebook() {
        // Facebook logs "x" as text first. The level is then parsed for AppsFlyer and throws, so
        // AppsFlyer's last line is still its start.
        assertThrows(NumberFormatException.class, () -> EventMgr.logLevelEvent("x", "100", "1999"));
        assertEquals("logEvent fb_mobile_level_achieved {fb_level=x}", last("Facebook"));
        assertEquals("start YOUR_APPSFLYER_DEV_KEY", last("AppsFlyer"));
    }

    @Test
    public void payOrdersReachAppsFlyer() {
        EventMgr.logPayOrdersEvent("2.5", "o1", "coins", "coins_pack_3", "3", "100", "1999");
        // Price 2.5 goes in USD with quantity 1, and the order and product ids pass through
        // unchanged.
        assertEquals("logEvent af_initiated_checkout {af_content_id=coins_pack_3, af_content_type=coins, af_currency=USD, "
                + "af_hotel_score=19.99, af_level=3, af_order_id=o1, af_price=2.5, af_quantity=1, af_user_score=100.0}", last("AppsFlyer"));
    }

    @Test
    public void payTotalIsAPurchaseOnBoth() {
        EventMgr.logPayTotalEvent("2.5", "o1", "coins", "coins_pack_3", "3", "100", "1999");
        // Facebook receives a purchase of 2.5 USD. AppsFlyer receives af_purchase with af_revenue
        // equal to the price.
        assertEquals("logPurchase 2.5 USD", last("Facebook"));
        assertEquals("logEvent af_purchase {af_content_id=coins_pack_3, af_content_type=coins, af_currency=USD, "
                + "af_hotel_score=19.99, af_level=3, af_order_id=o1, af_price=2.5, af_quantity=1, af_revenue=2.5, af_user_score=100.0}", last("AppsFlyer"));
    }

    @Test
    public void subTotalIsASubscriptionAndATrial() {
        EventMgr.logSubTotalEvent("2.5", "o1", "club", "weekly_club", "3", "100", "1999");
        assertEquals("logEvent Subscribe valueToSum=2.5 {fb_currency=USD, fb_order_id=o1}", last("Facebook"));
        assertEquals("logEvent af_start_trial {af_content_id=weekly_club, af_content_type=club, af_currency=USD, "
                + "af_hotel_score=19.99, af_level=3, af_order_id=o1, af_price=2.5, af_quantity=1, af_user_score=100.0}", last("AppsFlyer"));
    }

    @Test
    public void clickCarriesTheLastViewAndReachesOnlyItsPlatforms() {
        EventMgr.logAdViewEvent("E_AutoPop", "3", "100", "1999");
        assertEquals("logEvent AdImpression {ad_type=AutoPop}", last("Facebook"));
        assertEquals("logEvent af_ad_view {af_content_type=AutoPop, " + SCORES + "}", last("AppsFlyer"));
        // The click takes no arguments; it reuses the type and numbers of the last view.
        EventMgr.logAdClickEvent();
        assertEquals("logEvent AdClick {ad_type=AutoPop}", last("Facebook"));
        assertEquals("logEvent af_ad_click {af_content_type=AutoPop, " + SCORES + "}", last("AppsFlyer"));

        // E_LV_2 is a Facebook key only.
        int appsFlyerEvents = logs("AppsFlyer").size();
        EventMgr.logAdViewEvent("E_LV_2", "4", "5", "600");
        EventMgr.logAdClickEvent();
        assertEquals("logEvent AdClick {ad_type=Lv_2}", last("Facebook"));
        // The AppsFlyer log size is unchanged: neither the view nor the click for E_LV_2 reached
        // it.
        assertEquals(appsFlyerEvents, logs("AppsFlyer").size());
    }

    @Test
    public void collectReachesAppsFlyerOnly() {
        EventMgr.logCollectEvent("daily", "coins", "3", "100", "1999");
        assertEquals("logEvent bonus_claimed {af_content=coins, af_content_type=daily, " + SCORES + "}", last("AppsFlyer"));
        // Facebook logged nothing in this test, not even at start.
        assertEquals(0, logs("Facebook").size());
    }

    @Test
    public void customEventIsRoutedByItsKey() {
        EventMgr.logCustomEvent("E_LV_2", "3", "100", "1999");
        EventMgr.logCustomEvent("E_Share", "3", "100", "1999");
        EventMgr.logCustomEvent("E_Register", "3", "100", "1999");
        EventMgr.logCustomEvent("E_Unknown", "3", "100", "1999");
        // E_Unknown reaches neither platform. E_LV_2 reaches only Facebook, E_Share only
        // AppsFlyer, and E_Register both.
        assertEquals(asList("logEvent Lv_2", "logEvent fb_mobile_complete_registration"), logs("Facebook"));
        assertEquals(asList("init YOUR_APPSFLYER_DEV_KEY", "start YOUR_APPSFLYER_DEV_KEY",
                "logEvent af_share {" + SCORES + "}", "logEvent af_complete_registration {" + SCORES + "}"), logs("AppsFlyer"));
    }

    @Test
    public void playGameIsAContentView() {
        EventMgr.logPlayGameEvent("Slots", "3", "100", "1999");
        assertEquals("logEvent af_content_view {af_content_type=Slots, " + SCORES + "}", last("AppsFlyer"));
    }
}
