/*
 * Runs Facebook login and a profile lookup for an Activity, reporting each outcome to static
 * AppActivity callbacks as a numeric code plus text. login reuses a valid current token or starts
 * the SDK login flow. The host Activity must forward onActivityResult here for that flow's
 * callback to fire.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookMgr {
    /**
     * Callers receive ordinal() values: success 0, failure 1, cancel 2.
     */
    public enum E_FB_CODE{E_FB_LOGIN_SUCCESS,E_FB_LOGIN_FAILURE,E_FB_LOGIN_CANCEL};
    /** 系统Acticvity **/
    private Activity activity = null;
    public CallbackManager mCallbackManager;

    FacebookMgr(Activity activity){
        this.activity = activity;
    }
    // 登录 fb
    public void login(){
        System.out.println("FacebookMgr login");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A present, unexpired token reports success immediately without showing the login screen.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            String token = AccessToken.getCurrentAccessToken().getToken();
            AppActivity.fbLoginCall(E_FB_CODE.E_FB_LOGIN_SUCCESS.ordinal(),token);
        }else{
            // A new CallbackManager is created on each login attempt, replacing the one
            // onActivityResult forwards to.
            mCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(mCallbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess (LoginResult loginResult) {
                            // The token from the result is stored as the current token before
                            // being read back and reported.
                            AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
                            String token = AccessToken.getCurrentAccessToken().getToken();
                            AppActivity.fbLoginCall(E_FB_CODE.E_FB_LOGIN_SUCCESS.ordinal(),token);
                        }
                        @Override
                        public void onCancel () {
                            AppActivity.fbLoginCall(E_FB_CODE.E_FB_LOGIN_CANCEL.ordinal(),"fb 取消登录");
                        }
                        @Override
                        public void onError (FacebookException exception) {
                            AppActivity.fbLoginCall(E_FB_CODE.E_FB_LOGIN_FAILURE.ordinal(),"fb 登录失败" + exception.getMessage());
                        }
                    });
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        }
    }
    // 姓名 图像
    public void getUserInfo() {
        // Uses the current token. Although name, gender and picture are requested, only the id is
        // passed on: code 0 with the id, or code 1 with an error text.
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted (
                            JSONObject object,
                            GraphResponse response) {
                        if (response.getError() == null) {
                            try {
                                String id = object.getString("id");
                                AppActivity.fbGetUserInfoCall(0,id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                AppActivity.fbGetUserInfoCall(1,"arg0 not id");
                            }
                        } else {
                            AppActivity.fbGetUserInfoCall(1,response.getError().toString());
                        }
                    }
                });
        Bundle params = new Bundle();
        params.putString("fields", "id,name,gender,picture.width(200).height(200)");
        request.setParameters(params);
        request.executeAsync();
    }

    /**
     * Without a prior non-cached login, mCallbackManager is null and the result is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("FacebookMgr onActivityResult");
        // Pass the activity result to the Facebook SDK.
        if(mCallbackManager!=null){
            mCallbackManager.onActivityResult (requestCode,resultCode,data);
        }
    }
}
