// Stand-in for the Facebook SDK's callback manager (sign-in service, not here): it turns the login
// screen's activity result into the registered callback's onSuccess (RESULT_OK whose reply holds
// "access_token", "user_id" and "expires_in" seconds), onCancel (RESULT_CANCELED) or onError
// (anything else). Results for other request codes are not its own.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Date;

public class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode == Activity.RESULT_OK && token != null) {
            Date expires = new Date(System.currentTimeMillis() + data.getLongExtra("expires_in", 0) * 1000);
            loginCallback.onSuccess(new LoginResult(new AccessToken(token, data.getStringExtra("user_id"), expires)));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else {
            loginCallback.onError(new FacebookException("login failed, result " + resultCode + ", token " + token));
        }
        return true;
    }
}
