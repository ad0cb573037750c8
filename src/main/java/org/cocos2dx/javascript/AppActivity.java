/*
 * Connects the game script to the platform SDK managers. The script calls the static methods here:
 * Facebook work is handed to the UI thread, and billing work goes to GoogleBillingMgr's handler as
 * a message. The callback methods build PlatformApi calls and queue them for the GL thread.
 * onCreate sets the static app reference that every static method reads, so none of them may run
 * before the activity is created. The lifecycle overrides forward resume, pause and activity
 * results to the managers.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's activity. The script calls the static methods below through the engine's Java bridge;
 * the answers go back as PlatformApi calls evaluated on the GL thread, with string arguments quoted
 * so that any text (JSON, quotes) stays valid script.
 */
public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "AppActivity";
    /**
     * Static so the bridge's static entry points can reach the running instance. It is null until
     * onCreate, so an earlier call fails with NullPointerException.
     */
    public static AppActivity app = null;
    private FacebookMgr facebookMgr = null;
    private GoogleBillingMgr googleBillingMgr = null;
    private IronSourceMgr ironSourceMgr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        // The result is not stored here; AppActivityTest checks that EventMgr.myThis is set once
        // the app has started.
        new EventMgr(getApplication());
        facebookMgr = new FacebookMgr(this);
        googleBillingMgr = new GoogleBillingMgr(this);
        ironSourceMgr = new IronSourceMgr(this);
        Log.i(TAG, "EventMgr, FacebookMgr, GoogleBillingMgr and IronSourceMgr created");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ironSourceMgr.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ironSourceMgr.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super so that FacebookMgr receives the login screen's result;
        // FacebookMgrTest delivers its replies this way.
        facebookMgr.onActivityResult(requestCode, resultCode, data);
    }

    // 游戏调用: Facebook
    public static void fbLogin() {
        // The lambda reads app.facebookMgr only when it runs on the UI thread, not on the script's
        // calling thread.
        app.runOnUiThread(() -> app.facebookMgr.login());
    }

    public static void fbGetUserInfo() {
        app.runOnUiThread(() -> app.facebookMgr.getUserInfo());
    }

    // 游戏调用: Google 支付, 每个调用一个 GoogleBillingMgr.mHandler 消息
    public static void startPay(String json) {
        // Text that is not JSON still sends a message, carrying an empty object.
        sendBillingMessage(GoogleBillingMgr.START_PAY, toJsonObject(json));
    }

    public static void queryInventory() {
        sendBillingMessage(GoogleBillingMgr.QUERY_INVENTORY, null);
    }

    public static void queryAndConsume(String productId) {
        sendBillingMessage(GoogleBillingMgr.QUERY_AND_CONSUME, productId);
    }

    public static void startClub(String json) {
        sendBillingMessage(GoogleBillingMgr.START_CLUB, toJsonObject(json));
    }

    /** A text that is no JSON becomes an empty object, which the handler refuses as it refuses one without "pid". */
    private static JSONObject toJsonObject(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    private static void sendBillingMessage(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        // The sending thread returns at once. The handler runs the work in the order the messages
        // were sent.
        app.googleBillingMgr.mHandler.sendMessage(message);
    }

    // 回调游戏
    public static void fbLoginCall(int code, String str) {
        // JSONObject.quote escapes quotes and backslashes. A token EAA"token becomes "EAA\"token",
        // so the script stays one valid call, as FacebookMgrTest checks.
        evalOnGLThread("PlatformApi.fbLoginCall(" + code + "," + JSONObject.quote(str) + ");");
    }

    public static void fbGetUserInfoCall(int code, String str) {
        evalOnGLThread("PlatformApi.fbGetUserInfoCall(" + code + "," + JSONObject.quote(str) + ");");
    }

    public static void payCall(int code, String str) {
        evalOnGLThread("PlatformApi.payCall(" + code + "," + JSONObject.quote(str) + ");");
    }

    public static void payErrorSendLog(String extraData, String str) {
        evalOnGLThread("PlatformApi.payErrorSendLog(" + JSONObject.quote(extraData) + "," + JSONObject.quote(str) + ");");
    }

    public static void queryNotInventoryCall() {
        evalOnGLThread("PlatformApi.queryNotInventoryCall();");
    }

    public static void googlePayOverCall(String json) {
        evalOnGLThread("PlatformApi.googlePayOverCall(" + JSONObject.quote(json) + ");");
    }

    private static void evalOnGLThread(final String jsCallStr) {
        // Callers on the UI or handler threads only queue the script here; the bridge evaluates it
        // later on the GL thread.
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
            }
        });
    }
}
