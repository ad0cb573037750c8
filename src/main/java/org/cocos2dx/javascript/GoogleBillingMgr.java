/*
 * Drives in-app purchases and one weekly subscription through the Google Play billing library for
 * AppActivity, and reports every outcome back to it. Requests arrive as messages on mHandler and
 * are refused while billing_is_ok is false. A numeric pid from the game is turned into a store
 * product id through pid_sku before any query. Purchases reach onPurchasesUpdated, queryListener
 * or queryAndConsume; all three acknowledge WEEKLY_SKU purchases, consume other products, and end
 * in onSucceed or onFailure, which call AppActivity.payCall. my_extraData carries the caller's
 * extra data from startPay or startClub until the next onSucceed or onFailure clears it.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.billingclient.api.b;
import com.android.billingclient.api.d;
import com.android.billingclient.api.f;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.l;
import com.android.billingclient.api.m;
import com.android.billingclient.api.n;
import com.android.billingclient.api.o;
import com.android.billingclient.api.p;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor hands this instance to the client builder, and onPurchasesUpdated is its
 * implementation of n.
 */
public class GoogleBillingMgr implements n {
    private final String TAG = "GoogleBillingMgr";
    /**
     * Product id handled as a subscription: queries for it use "subs", and a matching purchase
     * goes through the acknowledge branch instead of being consumed.
     */
    private static final String WEEKLY_SKU = "weekly_club";
    private AppActivity activity = null;
    /**
     * Maps the game's numeric pid to a store product id. pids 101 to 105 reuse the ids of 1 to 5,
     * and 16 maps to WEEKLY_SKU.
     */
    private final Map<Integer, String> pid_sku = new HashMap<>();
    private final Map<Integer, String> pid_price = new HashMap<>();
    private d billingClient = null;
    /**
     * Set to true only by the setup callback when billingResult.a() is 0, and set to false on
     * disconnect.
     */
    private boolean billing_is_ok = false;
    /**
     * Read only by onFailure to tag the error log, so only the first failure after a start call
     * carries it.
     */
    private String my_extraData = null;

    /**
     * Values of Message.what that mHandler dispatches on; START_CLUB below is the fourth.
     */
    public static final int START_PAY = 0;
    public static final int QUERY_INVENTORY = 1;
    public static final int QUERY_AND_CONSUME = 2;

    public static final int START_CLUB = 3;

    /**
     * payCall receives ordinal(), so the order of these constants is the code the receiver sees:
     * SUCCESS 0, INIT_FAILURE 1, PAY_FAILURE 2, CONSUME_FAILURE 3, PENDING 4. Reordering them
     * changes the codes.
     */
    public enum E_PAY_CODE {
        PAY_CODE_SUCCESS,   // 成功  pay_str是字符串,支付信息
        PAY_CODE_INIT_FAILURE,   // 初始化失败  pay_str是字符串,错误描述
        PAY_CODE_PAY_FAILURE, // 支付失败  pay_str是字符串,错误描述
        PAY_CODE_CONSUME_FAILURE , // 消耗失败  pay_str是字符串,错误描述
        PAY_CODE_PENDING , // 等待支付  pay_str是字符串,描述
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case GoogleBillingMgr.START_PAY: {
                    // msg.obj must carry string fields "pid" and "extraData"; if either is
                    // missing, getString throws and the request is reported as INIT_FAILURE.
                    JSONObject paramJsonObj = (JSONObject)msg.obj;
                    try {
                        String pid = paramJsonObj.getString("pid");
                        String extraData = paramJsonObj.getString("extraData");
                        startPay(pid, extraData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(E_PAY_CODE.PAY_CODE_INIT_FAILURE, "无法完成谷歌支付");
                    }
                }
                break;
                case GoogleBillingMgr.QUERY_INVENTORY: {
                    queryInventory();
                }
                break;
                case GoogleBillingMgr.QUERY_AND_CONSUME: {
                    // Here msg.obj is already a store product id such as "coins_pack_3", not a
                    // numeric pid, and it goes to queryAndConsume without a pid_sku lookup.
                    String productId = (String)msg.obj;
                    consumeAndroid(productId);
                }
                break;
                case GoogleBillingMgr.START_CLUB: {
                    JSONObject paramJsonObj = (JSONObject)msg.obj;
                    try {
                        String pid = paramJsonObj.getString("pid");
                        String extraData = paramJsonObj.getString("extraData");
                        startClub(pid, extraData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(E_PAY_CODE.PAY_CODE_INIT_FAILURE, "无法完成谷歌支付");
                    }
                }
                break;
            }
        }
    };
    /**
     * queryInventory issues two queries to this listener, so it runs once for "inapp" and once for
     * "subs", each with its own count. count grows only for consumed products. A run whose list
     * holds only WEEKLY_SKU purchases therefore still calls queryNotInventoryCall. Example: inapp
     * returns two purchased packs and subs returns one weekly purchase; the inapp run makes two
     * consume calls and stays quiet, and the subs run calls queryNotInventoryCall once.
     */
    private final m queryListener = (h billingResult, List<l> purchases) -> {
        try {
            // When billingResult.a() is not 0, the loop is skipped and the else branch reports no
            // inventory.
            if (billingResult.a() == 0) {
                int count = 0;
                for (l purchase : purchases) {
                    // 1 = 已购买
                    if (purchase.a() == 1) {
                        if (purchase.i().get(0).equals(WEEKLY_SKU)) {
                            // When purchase.j() is true, nothing is sent and no success is
                            // reported for this purchase.
                            if (!purchase.j()) {
                                b acknowledgePurchaseParams = b.a().a(purchase.g()).a();
                                billingClient.a(acknowledgePurchaseParams, ackPurchase -> {
                                    Log.i(TAG, "33 消费订阅完成，不需要处理.");
                                    // The acknowledge callback's result is not checked, so success
                                    // is reported however the call ends.
                                    onSucceed(purchase);
                                });
                            }
                            // notice: 不要 count += 1;
                        }
                        else {
                            i consumeParams = i.a().a(purchase.g()).a();
                            billingClient.a(consumeParams, (result, outToken) -> {
                                if (result.a() == 0) {
                                    Log.i(TAG, "消费成功。Provisioning.");
                                    onSucceed(purchase);
                                } else {
                                    Log.i(TAG, "22消耗失败: " + result.a() + result.c());
                                    onFailure(E_PAY_CODE.PAY_CODE_CONSUME_FAILURE, "22消耗失败" + result.c());
                                }
                            });
                            // count grows when the consume is requested, before its callback
                            // reports the outcome.
                            count += 1;
                        }
                    }
                }

                if(0 == count) {
                    Log.i(TAG, "queryListener 222");
                    AppActivity.queryNotInventoryCall();
                }
            } else {
                Log.i(TAG, "queryListener 111");
                AppActivity.queryNotInventoryCall();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * The maps are filled before the client is built. The connection finishes asynchronously, so
     * billing_is_ok stays false until the setup callback runs, and requests that arrive earlier
     * are refused.
     */
    GoogleBillingMgr(AppActivity _activity){
        Log.i(TAG, "GoogleBillingMgr 构造");
        this.activity = _activity;
        // 初始化sku
        initPidSku();
        // 初始化price
        initPidPrice();
        // 初始化Google支付客户端
        billingClient = d.a(this.activity).a(this).a().b();
        billingClient.a(new f() {
            @Override
            public void onBillingSetupFinished(h billingResult) {
                // Any other value leaves billing_is_ok false without telling the game.
                if (billingResult.a() == 0) {
                    // The billing client is ready. You can query purchases here.
                    Log.i(TAG, "Google初始化成功.");
                    billing_is_ok = true;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                billing_is_ok = false;
                Log.i(TAG, "Google billing:初始化失败");
                // Reported as INIT_FAILURE, which also clears my_extraData for any purchase in
                // progress.
                onFailure(E_PAY_CODE.PAY_CODE_INIT_FAILURE, "初始化失败");
            }
        });
    }

    /**
     * Fills 21 entries: pids 1 to 15, 101 to 105 and 16.
     */
    private void initPidSku(){
        pid_sku.put(1, "coins_pack_1");
        pid_sku.put(2, "coins_pack_2");
        pid_sku.put(3, "coins_pack_3");
        pid_sku.put(4, "coins_pack_4");
        pid_sku.put(5, "coins_pack_5");
        pid_sku.put(6, "coins_pack_6");
        pid_sku.put(7, "coins_pack_7");
        pid_sku.put(8, "coins_pack_8");
        pid_sku.put(9, "coins_pack_9");
        pid_sku.put(10, "coins_pack_10");
        pid_sku.put(11, "coins_pack_11");
        pid_sku.put(12, "coins_pack_12");
        pid_sku.put(13, "coins_pack_13");
        pid_sku.put(14, "coins_pack_14");
        pid_sku.put(15, "coins_pack_15");

        pid_sku.put(101, "coins_pack_1");
        pid_sku.put(102, "coins_pack_2");
        pid_sku.put(103, "coins_pack_3");
        pid_sku.put(104, "coins_pack_4");
        pid_sku.put(105, "coins_pack_5");

        pid_sku.put(16, "weekly_club");
    }

    private void initPidPrice() {
        pid_price.put(1, "0.99");
        pid_price.put(2, "1.99");
        pid_price.put(3, "2.99");
        pid_price.put(4, "3.99");
        pid_price.put(5, "4.99");
        pid_price.put(6, "5.99");
        pid_price.put(7, "6.99");
        pid_price.put(8, "7.99");
        pid_price.put(9, "8.99");
        pid_price.put(10, "9.99");
        pid_price.put(11, "14.99");
        pid_price.put(12, "19.99");
        pid_price.put(13, "29.99");
        pid_price.put(14, "49.99");
        pid_price.put(15, "99.99");

        pid_price.put(101, "0.99");
        pid_price.put(102, "1.99");
        pid_price.put(103, "2.99");
        pid_price.put(104, "3.99");
        pid_price.put(105, "4.99");

        pid_price.put(16, "4.99");
    }

    // 失败后执行的方法
    private void onFailure(E_PAY_CODE payCode, String str) {
        System.out.println("onFailure：payCode=" + payCode + " str=" + str);
        AppActivity.payCall(payCode.ordinal(), str);

        // 报错日志
        if (null != this.my_extraData) {
            String res_str = null;
            try {
                res_str = URLEncoder.encode(str, "UTF-8");
                AppActivity.payErrorSendLog(this.my_extraData, res_str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 清场：
        this.my_extraData = null;
    }

    // 成功后执行的方法
    private void onSucceed(l purchase) {
        System.out.println("onSucceed：" + purchase.e());
        String jsonStr = purchaseToMyDefaultJsonString(purchase);
        System.out.println("onSucceed：jsonStr=" + jsonStr);
        AppActivity.payCall(E_PAY_CODE.PAY_CODE_SUCCESS.ordinal(), jsonStr);

        // 清场：
        this.my_extraData = null;
    }

    // 把 Google的支付信息转换成为自己得约定
    private String purchaseToMyDefaultJsonString(l purchase) {
        Map<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("old_order", purchase.c());               // 旧的订单
        paramsMap.put("order", purchase.b().a());
        paramsMap.put("packageName", purchase.f());             // 包名
        paramsMap.put("productId", purchase.i().get(0));        // 商品id
        paramsMap.put("purchaseToken", purchase.g());           // 支付凭据
        paramsMap.put("googleOid", purchase.d());               // OId

        return new JSONObject(paramsMap).toString();
    }

    /**
     * Queries the "inapp" details of the one product id for this pid, then launches the purchase
     * flow from the first detail, with _extraData passed to both builder setters. Example: "3"
     * looks up "coins_pack_3". It returns false only when billing is not ready or an exception is
     * thrown; later failures come back through onFailure.
     */
    private boolean _startPay(String strProductNumber, String _extraData) {
        Log.i(TAG, "开始购买");
        if(!billing_is_ok) {
            onFailure(E_PAY_CODE.PAY_CODE_INIT_FAILURE, "初始化没有成功，不能购买 1");
            return false;
        }

        try {
            // A non-numeric pid throws NumberFormatException here, and the catch below reports it
            // as INIT_FAILURE with the exception message.
            int pid = Integer.parseInt(strProductNumber);
            String skuStr = pid_sku.get(pid);

            List<String> skuList = new ArrayList<>();
            skuList.add(skuStr);
            p.a_2 params = p.a();
            params.a(skuList).a("inapp");
            billingClient.a(params.a(), (h billingResult, List<o> skuDetailsList) -> {
                if (billingResult.a() == 0 && null != skuDetailsList) {
                    // An empty list is treated like a missing detail and reported as "计费点查询失败1".
                    o skutDetails = skuDetailsList.isEmpty() ? null : skuDetailsList.get(0);
                    if (null != skutDetails) {
                        g flowParams = g.a().a(skutDetails).a(_extraData).b(_extraData).a();
                        // A launch that returns a non-zero code is reported at once; a launch that
                        // returns 0 is followed by onPurchasesUpdated.
                        h responseCode = billingClient.a(activity, flowParams);
                        if (0 != responseCode.a()) {
                            onFailure(E_PAY_CODE.PAY_CODE_INIT_FAILURE, "启动计费失败");
                        }
                        return;
                    }
                    onFailure(E_PAY_CODE.PAY_CODE_INIT_FAILURE, "计费点查询失败1");

                } else {
                    onFailure(E_PAY_CODE.PAY_CODE_INIT_FAILURE, "计费点查询失败2 " + billingResult.c());
                }
            });

            // true means only that the details query was sent.
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            onFailure(E_PAY_CODE.PAY_CODE_INIT_FAILURE, "无法完成谷歌支付" + e.getMessage());
            return false;
        }
    }

    // 先消耗该商品未消耗的订单，没有时再发起购买
    private void startPay(String productId, String _extraData) {
        System.out.println("startPay pid" + productId + " extraData=" + _extraData);

        if(!billing_is_ok) {
            onFailure(E_PAY_CODE.PAY_CODE_INIT_FAILURE, "初始化没有成功，不能购买 2");
            return;
        }

        // Set before the query, so failures during consumption or launch are logged with this
        // extra data.
        this.my_extraData = _extraData;
        // The unconsumed order is looked up by the pid's SKU; a pid without one finds none, and
        // _startPay reports it.
        String skuStr = "";
        try {
            skuStr = pid_sku.getOrDefault(Integer.parseInt(productId), "");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // When an unconsumed order for this product is found, it is consumed and reported as a
        // success, and no new purchase starts. Example: pid "2" while an earlier coins_pack_2
        // order is unconsumed ends in onSucceed for the old order, and the game must ask again to
        // buy.
        queryAndConsume(skuStr, new QueryAndConsumeCallBack() {
            @Override
            public void execute(boolean ok, String message) {
                Log.i(TAG, "startPay message=" + message);
                // ok is false only when issuing the query threw; ok true means the consume was
                // requested, and its result comes through onSucceed or onFailure.
                if(!ok) {
                    onFailure(E_PAY_CODE.PAY_CODE_INIT_FAILURE, message);
                }
            }

            @Override
            public void noResults() {
                // 查询到0个未消耗的订单，继续购买
                boolean start_pay_err = _startPay(productId, _extraData);
                System.out.println(start_pay_err);
            }
        });
    }

    /**
     * Same flow as _startPay, but with type "subs" and only for pid 16 or 17, and with no check
     * for an existing purchase. my_extraData is set before the checks, so a rejection here is
     * logged with it.
     */
    private boolean startClub(String strProductNumber,String _extraData){
        Log.i(TAG,"startClub pid=" + strProductNumber);
        this.my_extraData = _extraData;
        Log.i(TAG,"开始购买");
        int pid = Integer.parseInt(strProductNumber);
        // Billing not ready and a pid other than 16 or 17 produce the same message.
        if(!billing_is_ok || (pid != 16 && pid != 17)) {
            onFailure(E_PAY_CODE.PAY_CODE_INIT_FAILURE, "初始化没有成功，不能购买");
            return false;
        }
        try {
            String skuStr = pid_sku.get(pid);

            List<String> skuList = new ArrayList<>();
            skuList.add(skuStr);
            p.a_2 params = p.a();
            params.a(skuList).a("subs");
            billingClient.a(params.a(), (h billingResult, List<o> skuDetailsList) -> {
                if (billingResult.a() == 0 && null != skuDetailsList) {
                    o skutDetails = skuDetailsList.isEmpty() ? null : skuDetailsList.get(0);
                    if (null != skutDetails) {
                        g flowParams = g.a().a(skutDetails).a(_extraData).b(_extraData).a();
                        h responseCode = billingClient.a(activity,flowParams);
                        if(0 != responseCode.a()) {
                            onFailure(E_PAY_CODE.PAY_CODE_INIT_FAILURE, "启动订阅失败");
                        }
                        return;
                    }
                    onFailure(E_PAY_CODE.PAY_CODE_INIT_FAILURE, "订阅查询失败1 ");

                } else {
                    onFailure(E_PAY_CODE.PAY_CODE_INIT_FAILURE, "订阅查询失败2 " + billingResult.c());
                }
            });

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(E_PAY_CODE.PAY_CODE_INIT_FAILURE, "无法完成谷歌订阅");
            return false;
        }

    }


    /**
     * The "inapp" and "subs" results arrive separately at queryListener, so AppActivity can
     * receive up to two queryNotInventoryCall calls for one request.
     */
    private void queryInventory() {
        if(!billing_is_ok) {
            Log.i(TAG, "Google Play初始化失败," +
                    "当前无法进行支付，请确定您所在地区支持Google Play支付或重启游戏再试！");
            return;
        }

        try {
            Log.i(TAG, "开始查询所有未消费的订单");
            billingClient.a("inapp", queryListener);
            billingClient.a("subs", queryListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * execute(true, …) means a matching purchase was found and handled, and execute(false, …)
     * means issuing the query threw. noResults covers both no match and a query with
     * billingResult.a() other than 0.
     */
    public interface QueryAndConsumeCallBack {
        void execute(boolean ok, String s);
        void noResults();
    }

    /**
     * productId is a store id, and the purchase type is chosen by comparing it with WEEKLY_SKU.
     * Only the first matching purchase is handled, because of the breaks. A WEEKLY_SKU match still
     * sets consume_action when purchase.j() is true, so the caller gets execute(true, …) with no
     * success report.
     */
    private void queryAndConsume(final String productId, final QueryAndConsumeCallBack callBack) {
        try {
            String skuType = productId.equals(WEEKLY_SKU) ? "subs" : "inapp";
            billingClient.a(skuType, (h billingResult, List<l> purchases) -> {
                if(billingResult.a() == 0) {
                    boolean consume_action = false;
                    for (l purchase: purchases ) {
                        // 1 = 已购买
                        if(purchase.a() != 1) continue;
                        // Only the first product id of each purchase is compared.
                        String purchaseId = purchase.i().get(0);
                        if(purchaseId.equals(productId)) {
                            consume_action = true;
                            if (productId.equals(WEEKLY_SKU)) {
                                if (!purchase.j()) {
                                    b acknowledgePurchaseParams = b.a().a(purchase.g()).a();
                                    billingClient.a(acknowledgePurchaseParams, ackPurchase -> {
                                        Log.i(TAG, "11 消费订阅完成，不需要处理.");
                                        onSucceed(purchase);
                                    });
                                }
                                break;
                            }
                            i consumeParams = i.a().a(purchase.g()).a();
                            billingClient.a(consumeParams, (result, outToken) -> {
                                if (result.a() == 0) {
                                    Log.i(TAG, "消费成功。Provisioning.");
                                    onSucceed(purchase);
                                } else {
                                    Log.i(TAG, "11消耗失败: " + result.a() + result.c());
                                    onFailure(E_PAY_CODE.PAY_CODE_CONSUME_FAILURE, "11消耗失败" + result.c());
                                }
                            });
                            break;
                        }
                    }

                    // With a null callBack, neither this branch nor the next one reports anything.
                    if (consume_action) {
                        if (null != callBack) {
                            callBack.execute(true, "查询成功开始消耗");
                            return;
                        }
                    }

                    if (null != callBack) {
                        callBack.noResults();
                    }
                    return;
                }
                // Here a query with billingResult.a() other than 0 counts as no results, so
                // startPay goes on to buy and consumeAndroid reports that no stock was found.
                if (null != callBack){ callBack.noResults(); }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callBack) {
                callBack.execute(false, "查询未消耗物品失败");
            }
        }
    }

    /**
     * Returns with no report when billing is not ready. It sets no extra data, so its failures are
     * logged only if a start call is still pending.
     */
    private void consumeAndroid(final String productId){
        if(!billing_is_ok) {
            return;
        }

        queryAndConsume(productId, new QueryAndConsumeCallBack() {
            @Override
            public void execute(boolean ok, String message) {
                Log.i(TAG, "consumeAndroid " + message);
                if(!ok) {
                    onFailure(E_PAY_CODE.PAY_CODE_CONSUME_FAILURE, message);
                }
            }

            @Override
            public void noResults() {
                // 查询到0个未消耗的订单
                onFailure(E_PAY_CODE.PAY_CODE_INIT_FAILURE, "消费时没有库存");
            }
        });
    }

    @Override
    public void onPurchasesUpdated(h billingResult, List<l> purchases){
        Log.i(TAG, "Google 购买状态更新.");
        if (billingResult.a() == 0 && purchases != null) {
            Log.i(TAG, "购买完成");
            try {
                for (l purchase : purchases) {
                    // 1 = 已购买, 2 = 等待付款
                    if (purchase.a() == 1) {
                        if (purchase.i().get(0).equals(WEEKLY_SKU)) {
                            if (!purchase.j()) {
                                b acknowledgePurchaseParams = b.a().a(purchase.g()).a();
                                billingClient.a(acknowledgePurchaseParams, ackPurchase -> {
                                    Log.i(TAG, "22 消费订阅完成，不需要处理.");
                                    onSucceed(purchase);
                                });
                            }
                            // Skips googlePayOverCall and the consume for the subscription.
                            continue;
                        }

                        // Sent before the consume, so the game gets this purchase's JSON both here
                        // and again from onSucceed once the consume returns 0.
                        AppActivity.googlePayOverCall(purchaseToMyDefaultJsonString(purchase));

                        i consumeParams = i.a().a(purchase.g()).a();
                        billingClient.a(consumeParams, (result, outToken) -> {
                            if (result.a() == 0) {
                                Log.i(TAG, "消费成功。Provisioning.");
                                onSucceed(purchase);
                            } else {
                                Log.i(TAG, "33消耗失败: " + result.a() + result.c());
                                onFailure(E_PAY_CODE.PAY_CODE_CONSUME_FAILURE, "33消耗失败" + result.c());
                            }
                        });

                    } else if (purchase.a() == 2) {
                        onFailure(E_PAY_CODE.PAY_CODE_PENDING, "等待付款");
                    } else {
                        // The failure message includes the purchase's a() value.
                        onFailure(E_PAY_CODE.PAY_CODE_PAY_FAILURE, "购买失败 1 "+ purchase.a());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(E_PAY_CODE.PAY_CODE_PAY_FAILURE, "购买失败 2 " + e.getMessage());
            }
        } else {
            Log.i(TAG, "购买失败 "+ billingResult.c());
            // Reached when billingResult.a() is not 0, or when it is 0 but the list is null.
            onFailure(E_PAY_CODE.PAY_CODE_PAY_FAILURE, "购买失败 3 " + billingResult.c());
        }
    }
}
