/*
 * Drives GoogleBillingMgr only through AppActivity's static billing calls. It checks the scripts
 * sent back and the store's record of purchases. Each test starts from an empty record, with flows
 * ending unpaid. It picks a path by setting flowPurchaseState or adding owned purchases. It then
 * idles the main looper so the queued billing answers run before it asserts. Scripts are read in
 * order from the bridge's log.
 */
package com.android.billingclient.api;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppTestBase;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;

import java.net.URLEncoder;

/**
 * GoogleBillingMgr through AppActivity's calls. In the billing stand-in's package: only this test
 * puts owned purchases into the store's record or makes a flow end paid or pending.
 */
public class GoogleBillingMgrTest extends AppTestBase {
    /**
     * The record and flow state are statics that outlive a test, so they are reset here. JUnit
     * runs this after the superclass's startApp.
     */
    @Before
    public void unpaidStore() {
        d.purchases.clear();
        d.flowPurchaseState = 0;
    }

    private static String errorLog(String extraData, String message) throws Exception {
        // The log message arrives URL-encoded, so the expected message is encoded the same way.
        // extraData is inserted unchanged.
        return "PlatformApi.payErrorSendLog(\"" + extraData + "\",\"" + URLEncoder.encode(message, "UTF-8") + "\");";
    }

    /** The purchase JSON that a script call carries as its last argument. */
    private static JSONObject purchaseJson(String script) throws Exception {
        // Takes the text from the first quote up to the closing ");". For payCall(0,"...") the
        // leading code is a number, so that quote opens the last argument. JSONTokener reads the
        // string literal back to unescaped JSON.
        String argument = script.substring(script.indexOf('"'), script.length() - 2);
        return new JSONObject((String) new JSONTokener(argument).nextValue());
    }

    @Test
    public void startPayEndsUnpaid() throws Exception {
        AppActivity.startPay("{\"pid\":\"1\",\"extraData\":\"order-7\"}");
        idle();
        // pid "1" becomes the in-app product coins_pack_1, and extraData is sent as the flow's
        // account id.
        assertEquals("launchBillingFlow inapp coins_pack_1 account order-7", last("BillingClient"));
        // An unpaid flow is answered with code 2, then with an error log tagged with the order's
        // extraData.
        assertEquals(asList("PlatformApi.payCall(2,\"购买失败 3 user cancelled\");",
                errorLog("order-7", "购买失败 3 user cancelled")), scripts());
    }

    @Test
    public void startPayRefusesAMissingExtraDataOrSku() throws Exception {
        AppActivity.startPay("{\"pid\":\"1\"}");
        AppActivity.startPay("{\"pid\":\"99\",\"extraData\":\"order-9\"}");
        idle();
        // Without extraData the answer is code 1 and no error log follows. pid 99 finds no
        // product, so order-9 gets code 1 plus an error log.
        assertEquals(asList("PlatformApi.payCall(1,\"无法完成谷歌支付\");",
                "PlatformApi.payCall(1,\"计费点查询失败1\");", errorLog("order-9", "计费点查询失败1")), scripts());
    }

    @Test
    public void paidFlowIsHandedOverThenConsumed() throws Exception {
        // State 1 makes the launched flow end paid, with the purchase recorded as owned.
        d.flowPurchaseState = 1;
        AppActivity.startPay("{\"pid\":\"102\",\"extraData\":\"order-8\"}");
        idle();
        String over = scripts().get(0);
        JSONObject purchase = purchaseJson(over);
        assertEquals("order-8", purchase.getString("order"));
        assertEquals("coins_pack_2", purchase.getString("productId"));
        // The purchase is first handed over with googlePayOverCall. After it is consumed,
        // payCall(0, ...) is sent with the same JSON, and the purchase leaves the record.
        assertEquals(asList(over, over.replace("googlePayOverCall(", "payCall(0,")), scripts());
        assertTrue(d.purchases.isEmpty());
    }

    @Test
    public void pendingFlowAnswersPending() throws Exception {
        // State 2 is pending. It is answered with code 4 and an error log, and nothing is
        // consumed.
        d.flowPurchaseState = 2;
        AppActivity.startPay("{\"pid\":\"2\",\"extraData\":\"order-8\"}");
        idle();
        assertEquals(asList("PlatformApi.payCall(4,\"等待付款\");", errorLog("order-8", "等待付款")), scripts());
    }

    @Test
    public void startPayConsumesTheUnconsumedOrderFirst() throws Exception {
        d.purchases.add(new l("coins_pack_1", "inapp", 1, "order-1", "org.cocos2dx.javascript"));
        AppActivity.startPay("{\"pid\":\"1\",\"extraData\":\"order-2\"}");
        idle();
        // Only one script appears: the earlier order-1 purchase is consumed and reported with code
        // 0, and nothing from order-2 follows.
        assertEquals(1, scripts().size());
        assertTrue(scripts().get(0).startsWith("PlatformApi.payCall(0,"));
        assertEquals("order-1", purchaseJson(scripts().get(0)).getString("order"));
        assertTrue(d.purchases.isEmpty());
    }

    @Test
    public void queryInventoryConsumesWhatIsOwned() throws Exception {
        AppActivity.queryInventory();
        idle();
        // With nothing owned, one inventory query answers queryNotInventoryCall twice.
        assertEquals(asList("PlatformApi.queryNotInventoryCall();", "PlatformApi.queryNotInventoryCall();"), scripts());

        d.purchases.add(new l("coins_pack_5", "inapp", 1, "order-5", "org.cocos2dx.javascript"));
        AppActivity.queryInventory();
        idle();
        // Scripts 2 and 3 come from the second query: a queryNotInventoryCall, then a script
        // carrying the owned coins_pack_5. That purchase is then consumed.
        assertEquals(asList("coins_pack_5", "PlatformApi.queryNotInventoryCall();"),
                asList(purchaseJson(scripts().get(3)).getString("productId"), scripts().get(2)));
        assertTrue(d.purchases.isEmpty());
    }

    @Test
    public void queryAndConsumeWithoutStock() {
        AppActivity.queryAndConsume("coins_pack_3");
        idle();
        // A product that is not owned is answered with code 1 and no error log.
        assertEquals(asList("PlatformApi.payCall(1,\"消费时没有库存\");"), scripts());
    }

    @Test
    public void startClubTakesOnlyTheSubscriptionPids() throws Exception {
        // pid 3 is refused for a subscription, with code 1 and an error log. pid 16 becomes
        // weekly_club of type subs.
        AppActivity.startClub("{\"pid\":\"3\",\"extraData\":\"club-3\"}");
        AppActivity.startClub("{\"pid\":\"16\",\"extraData\":\"club-16\"}");
        idle();
        assertEquals("launchBillingFlow subs weekly_club account club-16", last("BillingClient"));
        assertEquals(asList("PlatformApi.payCall(1,\"初始化没有成功，不能购买\");", errorLog("club-3", "初始化没有成功，不能购买"),
                "PlatformApi.payCall(2,\"购买失败 3 user cancelled\");", errorLog("club-16", "购买失败 3 user cancelled")), scripts());
    }

    @Test
    public void paidSubscriptionIsAcknowledgedNotConsumed() throws Exception {
        d.flowPurchaseState = 1;
        AppActivity.startClub("{\"pid\":\"16\",\"extraData\":\"club-16\"}");
        idle();
        assertEquals(1, scripts().size());
        assertTrue(scripts().get(0).startsWith("PlatformApi.payCall(0,"));
        assertEquals("weekly_club", purchaseJson(scripts().get(0)).getString("productId"));
        // The subscription stays in the record instead of being consumed.
        assertTrue(d.purchases.get(0).j());
    }

    @Test
    public void disconnectedBillingRefusesPayments() {
        // Calls the listener that startConnection kept. The manager answers code 1 at once, and
        // later refuses the payment with code 1.
        d.connectionListener.onBillingServiceDisconnected();
        AppActivity.startPay("{\"pid\":\"1\",\"extraData\":\"order-7\"}");
        idle();
        assertEquals(asList("PlatformApi.payCall(1,\"初始化失败\");", "PlatformApi.payCall(1,\"初始化没有成功，不能购买 2\");"), scripts());
    }
}
