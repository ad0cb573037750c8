/*
 * Wraps the AppsFlyer and Facebook analytics SDKs behind static log methods that game code calls
 * with plain strings. The constructor starts AppsFlyer, creates the Facebook logger, fills the
 * E_-keyed name tables and only then publishes itself in myThis. Every static method returns
 * silently while myThis is null. Most methods attach the player's level, gold and charge total to
 * the AppsFlyer payload through setLevelGold. logAdViewEvent saves its arguments so that a later
 * logAdClickEvent can send the click with the same ad type and player values.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class EventMgr{
    /**
     * Developer key handed to AppsFlyerLib.init in the constructor.
     */
    private final static String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    /**
     * Shared instance that every static log method reads; it is assigned as the last step of the
     * constructor.
     */
    public static EventMgr myThis = null;
    /** E_调用名 , 值 **/
    public Map<String,String> FB_EVENT_NAME = new HashMap<>();
    /** E_调用名 , 值 **/
    public Map<String,String> ADJUST_EVENT_NAME = new HashMap<>();
    /** E_调用名 , 值 **/
    public Map<String,String> APPSFLYER_EVENT_NAME = new HashMap<>();
    /** 转存的广告 **/
    private String adType="0";
    /**
     * Together with adType, these hold the values passed to the last logAdViewEvent so that
     * logAdClickEvent can reuse them. They start as "0", which setLevelGold parses without error.
     */
    private String level="0";
    private String gold="0";
    private String chargeNum="0";

    private Application application = null;
    /**
     * Facebook logger created once in the constructor and used by every Facebook send below.
     */
    AppEventsLogger logger = null;

    /**
     * Order matters: AppsFlyer is initialised before start, and the logger and both name tables
     * exist before myThis is set. A static call therefore never sees a half-filled table or a null
     * logger.
     */
    public EventMgr(Application application){
        this.application = application;
        // The conversion and attribution callbacks only write what AppsFlyer reports to the debug
        // log; nothing is stored or forwarded.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                for (String attrName : map.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + map.get(attrName));
            }
            @Override
            public void onConversionDataFail(String s) {
                Log.d("LOG_TAG", "error getting conversion data: " + s);
            }
            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                for (String attrName : map.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + map.get(attrName));
            }
            @Override
            public void onAttributionFailure(String s) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + s);
            }
        };
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, this.application);
        AppsFlyerLib.getInstance().start(this.application);
        logger = AppEventsLogger.newLogger(application.getApplicationContext());
        initFbEventName();
        initAppsFlyerEventName();
        myThis = this;
    }

    /**
     * Maps the game's E_ keys to Facebook event names. logCustomEvent sends the value as the event
     * name, and logAdViewEvent and logAdClickEvent send it as the ad_type parameter. A key missing
     * here means no Facebook event is sent for it.
     */
    void initFbEventName( ){
        FB_EVENT_NAME.put("E_DONE_Tour","fb_mobile_tutorial_completion");
        FB_EVENT_NAME.put("E_Register","fb_mobile_complete_registration");
        FB_EVENT_NAME.put("E_Login","Login");
        FB_EVENT_NAME.put("E_LV_2","Lv_2");
        FB_EVENT_NAME.put("E_LV_3","Lv_3");
        FB_EVENT_NAME.put("E_LV_4","Lv_4");
        FB_EVENT_NAME.put("E_LV_5","Lv_5");
        FB_EVENT_NAME.put("E_LV_6","Lv_6");
        FB_EVENT_NAME.put("E_LV_8","Lv_8");
        FB_EVENT_NAME.put("E_LV_10","Lv_10");
        FB_EVENT_NAME.put("E_LV_15","Lv_15");
        FB_EVENT_NAME.put("E_LV_20","Lv_20");
        FB_EVENT_NAME.put("E_LV_30","Lv_30");
        FB_EVENT_NAME.put("E_Purchase","Purchase");
        FB_EVENT_NAME.put("E_Subscribe","Subscribe");
        FB_EVENT_NAME.put("E_AutoPop","AutoPop");
        FB_EVENT_NAME.put("E_ExpreeBonus","ExpreeBonus");
        FB_EVENT_NAME.put("E_WheelBonus","WheelBonus");
        FB_EVENT_NAME.put("E_Inbox","Inbox");
        FB_EVENT_NAME.put("E_WaitDownload","WaitDownload");
        FB_EVENT_NAME.put("E_GamePlay","GamePlay");
        FB_EVENT_NAME.put("E_LevelUp","LevelUp");
        FB_EVENT_NAME.put("E_UnlockGame","UnlockGame");
        FB_EVENT_NAME.put("E_AdQuest","AdQuest");
        FB_EVENT_NAME.put("E_AdTask","AdTask");
    }
    /**
     * Fills ADJUST_EVENT_NAME with the same E_ key scheme, adding spin-count and pay-count keys.
     */
    void initAdjustEventName(){
        ADJUST_EVENT_NAME.put("E_FirstLogin","hczbhd");
        ADJUST_EVENT_NAME.put("E_DONE_Tour","xi192q");
        ADJUST_EVENT_NAME.put("E_LV_2","y6p7lv");
        ADJUST_EVENT_NAME.put("E_LV_3","bbvae3");
        ADJUST_EVENT_NAME.put("E_LV_4","6zvtv6");
        ADJUST_EVENT_NAME.put("E_LV_5","xdov95");
        ADJUST_EVENT_NAME.put("E_LV_6","mf594q");
        ADJUST_EVENT_NAME.put("E_LV_8","wzqdgt");
        ADJUST_EVENT_NAME.put("E_LV_10","v45tz7");
        ADJUST_EVENT_NAME.put("E_LV_15","dxrxp2");
        ADJUST_EVENT_NAME.put("E_LV_20","d4apgb");
        ADJUST_EVENT_NAME.put("E_LV_30","1rm57d");
        ADJUST_EVENT_NAME.put("E_SPIN_5","2135b5");
        ADJUST_EVENT_NAME.put("E_SPIN_10","i3dtpu");
        ADJUST_EVENT_NAME.put("E_SPIN_20","8c9til");
        ADJUST_EVENT_NAME.put("E_SPIN_40","6k5738");
        ADJUST_EVENT_NAME.put("E_SPIN_60","zgk5lz");
        ADJUST_EVENT_NAME.put("E_SPIN_80","wwyt4p");
        ADJUST_EVENT_NAME.put("E_SPIN_100","eh0h7z");
        ADJUST_EVENT_NAME.put("E_PAY_1","thrxub");
        ADJUST_EVENT_NAME.put("E_PAY_2","v85psl");
        ADJUST_EVENT_NAME.put("E_PAY_3","6yxxls");
        ADJUST_EVENT_NAME.put("E_PAY_5","n70agc");
        ADJUST_EVENT_NAME.put("E_PAY_7","u3cdh8");
        ADJUST_EVENT_NAME.put("E_PAY_10","bx1fnc");
        ADJUST_EVENT_NAME.put("E_Purchase","xlxa6f");
        ADJUST_EVENT_NAME.put("E_Subscribe","cwo7zz");
        ADJUST_EVENT_NAME.put("E_ELSE","cu5rsd");
    }
    /**
     * Maps E_ keys to AppsFlyer event names. Keys overlap only partly with the Facebook table:
     * "E_Share" exists only here and "E_LV_2" only there, so such keys reach just one SDK.
     */
    void initAppsFlyerEventName(){
        APPSFLYER_EVENT_NAME.put("E_DONE_Tour","af_tutorial_completion");
        APPSFLYER_EVENT_NAME.put("E_Register","af_complete_registration");
        APPSFLYER_EVENT_NAME.put("E_Login","af_login");
        APPSFLYER_EVENT_NAME.put("E_Share","af_share");
        APPSFLYER_EVENT_NAME.put("E_OpenedFromPush","af_opened_from_push_notification");
        APPSFLYER_EVENT_NAME.put("E_AutoPop","AutoPop");
        APPSFLYER_EVENT_NAME.put("E_ExpreeBonus","ExpreeBonus");
        APPSFLYER_EVENT_NAME.put("E_WheelBonus","WheelBonus");
        APPSFLYER_EVENT_NAME.put("E_Inbox","Inbox");
        APPSFLYER_EVENT_NAME.put("E_WaitDownload","WaitDownload");
        APPSFLYER_EVENT_NAME.put("E_GamePlay","GamePlay");
        APPSFLYER_EVENT_NAME.put("E_LevelUp","LevelUp");
        APPSFLYER_EVENT_NAME.put("E_UnlockGame","UnlockGame");
        APPSFLYER_EVENT_NAME.put("E_AdQuest","AdQuest");
        APPSFLYER_EVENT_NAME.put("E_AdTask","AdTask");
    }
    /**
     * 显示等级事件
     * @param level strLevel 等级
     * @param gold
     * @param chargeNum
     */
    public static void logLevelEvent (String level,String gold,String chargeNum) {
        // No instance yet means the call is dropped, not queued.
        if(myThis == null){
            return;
        }
        System.out.println("logLevelEvent level="+level);
        // facebook
        Bundle params_fb = new Bundle();
        params_fb.putString("fb_level", level);
        // Facebook gets only the level as the fb_level string, while AppsFlyer below also receives
        // gold and the charge total.
        myThis.logger.logEvent(AppEventsConstants.EVENT_NAME_LEVEL_ACHIEVED,params_fb);
        // appsFlyer
        Map<String, Object> params = new HashMap<String, Object>();
        // setLevelGold parses the strings, so a non-numeric level, gold or chargeNum throws here.
        // The Facebook event above has already been sent by then.
        setLevelGold(params,level,gold,chargeNum);
        AppsFlyerLib.getInstance().logEvent(myThis.application, AFInAppEventType.LEVEL_ACHIEVED,params);
    }
    /**
     * 显示转轮事件
     * @param spinCount
     */
    public static void logSpinEvent (String spinCount) {
        if(myThis == null){
            return;
        }
        System.out.println("logSpinEvent spinCount="+spinCount);
    }
    /**
     * 显示支付次数事件
     * @param payCount
     */
    public static void logPayEvent (String payCount) {
        if(myThis == null){
            return;
        }
        System.out.println("logPayEvent payCount="+payCount);
    }
    /** 发起购买事件 **/
    public static void logPayOrdersEvent(String payTotal,String orderId,String contentType,String contentId,String level,String gold,String chargeNum){
        if(myThis == null){
            return;
        }
        System.out.println("logPayOrdersEvent payTotal="+payTotal);

        // Sent to AppsFlyer only when checkout starts. The price stays as the caller's string,
        // quantity is fixed at 1 and currency is fixed at USD.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(AFInAppEventParameterName.PRICE, payTotal);
        params.put(AFInAppEventParameterName.CONTENT_TYPE, contentType);
        params.put(AFInAppEventParameterName.CONTENT_ID, contentId);
        params.put(AFInAppEventParameterName.QUANTITY, 1);
        params.put(AFInAppEventParameterName.ORDER_ID, orderId);
        params.put(AFInAppEventParameterName.CURRENCY, "USD");
        setLevelGold(params,level,gold,chargeNum);
        AppsFlyerLib.getInstance().logEvent(myThis.application, AFInAppEventType.INITIATED_CHECKOUT, params);
    }
    /**
     * 显示充值总金额事件
     * @param  payTotal 美元金钱
     * @param  contentId --产品ID
     * */
    public static void logPayTotalEvent(String payTotal,String orderId,String contentType,String contentId,String level,String gold,String chargeNum) {
        if(myThis == null){
            return;
        }
        // payTotal must be decimal text. The Facebook purchase call parses it with
        // Float.parseFloat, so a non-numeric value throws before either SDK receives anything.
        System.out.println("logPayTotalEvent payTotal="+payTotal);
        // facebook
        myThis.logger.logPurchase(BigDecimal.valueOf(Float.parseFloat(payTotal)),
                Currency.getInstance("USD"));
        // appsFlyer
        Map<String, Object> params = new HashMap<String, Object>();
        // Revenue and price carry the same unparsed payTotal string; quantity is always 1.
        params.put(AFInAppEventParameterName.REVENUE, payTotal);
        params.put(AFInAppEventParameterName.PRICE, payTotal);
        params.put(AFInAppEventParameterName.CONTENT_TYPE, contentType);
        params.put(AFInAppEventParameterName.CONTENT_ID, contentId);
        params.put(AFInAppEventParameterName.QUANTITY, 1);
        params.put(AFInAppEventParameterName.ORDER_ID, orderId);
        params.put(AFInAppEventParameterName.CURRENCY, "USD");
        setLevelGold(params,level,gold,chargeNum);
        AppsFlyerLib.getInstance().logEvent(myThis.application, AFInAppEventType.PURCHASE, params);
    }
    /**
     * 订阅事件
     **/
    public static void logSubTotalEvent(String payTotal,String orderId,String contentType,String contentId,String level,String gold,String chargeNum) {
        if(myThis == null){
            return;
        }
        System.out.println("logSubTotalEvent payTotal="+payTotal);
        // facebook
        Bundle params = new Bundle();
        params.putString("fb_order_id", orderId);
        params.putString("fb_currency", "USD");
        // The parsed payTotal is passed as the event's value to sum, alongside the order id and a
        // fixed USD currency.
        myThis.logger.logEvent(AppEventsConstants.EVENT_NAME_SUBSCRIBE, Float.parseFloat(payTotal), params);
        // appsFlyer
        Map<String, Object> params_sub = new HashMap<String, Object>();
        params_sub.put(AFInAppEventParameterName.PRICE, payTotal);
        params_sub.put(AFInAppEventParameterName.CONTENT_TYPE, contentType);
        params_sub.put(AFInAppEventParameterName.CONTENT_ID, contentId);
        params_sub.put(AFInAppEventParameterName.QUANTITY, 1);
        params_sub.put(AFInAppEventParameterName.ORDER_ID, orderId);
        params_sub.put(AFInAppEventParameterName.CURRENCY, "USD");
        setLevelGold(params_sub,level,gold,chargeNum);
        // AppsFlyer records the subscription under its start-trial event type, with the same
        // fields as a purchase except revenue.
        AppsFlyerLib.getInstance().logEvent(myThis.application, AFInAppEventType.START_TRIAL, params_sub);
    }
    /**
     * 显示广告事件
     */
    public static void logAdViewEvent (String adType,String level,String gold,String chargeNum) {
        if(myThis == null){
            return;
        }
        System.out.println("logAdViewEvent adType="+adType);
        // The arguments are saved before the lookups so that logAdClickEvent reuses them even when
        // adType matches neither table.
        myThis.level=level;
        myThis.gold=gold;
        myThis.adType=adType;
        myThis.chargeNum=chargeNum;
        // adType is an E_ key, not an ad network name. For example, "E_AutoPop" sends Facebook
        // AdImpression with ad_type "AutoPop" and AppsFlyer af_ad_view with content type
        // "AutoPop".
        if(myThis.FB_EVENT_NAME.containsKey(adType)){
            Bundle params_ad = new Bundle();
            params_ad.putString("ad_type", myThis.FB_EVENT_NAME.get(adType));
            myThis.logger.logEvent("AdImpression",params_ad);
        }
        if(myThis.APPSFLYER_EVENT_NAME.containsKey(adType)){
            Map<String, Object> params_af_ad = new HashMap<String, Object>();
            params_af_ad.put(AFInAppEventParameterName.CONTENT_TYPE, myThis.APPSFLYER_EVENT_NAME.get(adType));
            setLevelGold(params_af_ad,level,gold,chargeNum);
            AppsFlyerLib.getInstance().logEvent(myThis.application, "af_ad_view", params_af_ad);
        }
    }
    /** 广告成功点击 **/
    public static void logAdClickEvent(){
        if(myThis == null){
            return;
        }
        System.out.println("logAdClickEvent adType="+myThis.adType);
        // The ad type comes from the last logAdViewEvent. Before any view it is "0", which is in
        // neither table, so nothing is sent.
        final String adType = myThis.adType;
        if(myThis.FB_EVENT_NAME.containsKey(adType)){
            Bundle params_ad = new Bundle();
            params_ad.putString("ad_type", myThis.FB_EVENT_NAME.get(adType));
            myThis.logger.logEvent("AdClick",params_ad);
        }
        if(myThis.APPSFLYER_EVENT_NAME.containsKey(adType)){
            Map<String, Object> params_af_ad = new HashMap<String, Object>();
            params_af_ad.put(AFInAppEventParameterName.CONTENT_TYPE, myThis.APPSFLYER_EVENT_NAME.get(adType));
            // Player values are the ones saved at view time, not current ones.
            setLevelGold(params_af_ad,myThis.level,myThis.gold,myThis.chargeNum);
            AppsFlyerLib.getInstance().logEvent(myThis.application, "af_ad_click", params_af_ad);
        }
    }
    /** 日常收集成功 **/
    public static void logCollectEvent(String contentType,String content,String level,String gold,String chargeNum) {
        if(myThis == null){
            return;
        }
        // appsFlyer
        Map<String, Object> params_am = new HashMap<String, Object>();
        // AppsFlyer only: the caller's strings go into content type and content unchanged, and the
        // event name is bonus_claimed.
        params_am.put(AFInAppEventParameterName.CONTENT_TYPE, contentType);
        params_am.put(AFInAppEventParameterName.CONTENT, content);
        setLevelGold(params_am,level,gold,chargeNum);
        AppsFlyerLib.getInstance().logEvent(myThis.application, "bonus_claimed", params_am);
    }
    /**
     * 显示自定义事件
     * @param eventKey 参数数值
     */
    public static void logCustomEvent (String eventKey,String level,String gold,String chargeNum) {
        if(myThis == null){
            return;
        }
        System.out.println("logCustomEvent eventKey="+eventKey);
        // The mapped value becomes the Facebook event name itself, with no parameters.
        // "E_Register", for instance, becomes fb_mobile_complete_registration on Facebook and
        // af_complete_registration on AppsFlyer.
        if(myThis.FB_EVENT_NAME.containsKey(eventKey)){
            myThis.logger.logEvent(myThis.FB_EVENT_NAME.get(eventKey));
        }
        if(myThis.APPSFLYER_EVENT_NAME.containsKey(eventKey)){
            Map<String, Object> params_af_ad = new HashMap<String, Object>();
            setLevelGold(params_af_ad,level,gold,chargeNum);
            AppsFlyerLib.getInstance().logEvent(myThis.application, myThis.APPSFLYER_EVENT_NAME.get(eventKey), params_af_ad);
        }
    }
    /**
     * 进入游戏区
     * @param gameName 参数数值
     */
    public static void logPlayGameEvent (String gameName,String level,String gold,String chargeNum) {
        if(myThis == null){
            return;
        }
        // appsFlyer
        Map<String, Object> params_game = new HashMap<String, Object>();
        // The game name is carried as the content type of a fixed af_content_view event.
        params_game.put(AFInAppEventParameterName.CONTENT_TYPE, gameName);
        setLevelGold(params_game,level,gold,chargeNum);
        AppsFlyerLib.getInstance().logEvent(myThis.application, "af_content_view", params_game);
    }
    /** 设置等级金币 **/
    private static void  setLevelGold(Map<String, Object> params,String level,String gold,String chargeNum){
        // level must be integer text, and gold and chargeNum decimal text; otherwise parsing
        // throws. The charge total is divided by 100, so chargeNum "250" is stored as 2.5 in
        // af_hotel_score. A null map is skipped without error.
        if(params != null){
            params.put("af_level",Integer.parseInt(level));
            params.put("af_user_score",Float.parseFloat(gold));
            params.put("af_hotel_score",Float.parseFloat(chargeNum)/100);
        }
    }
}
