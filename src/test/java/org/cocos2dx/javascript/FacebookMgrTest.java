/*
 * Tests Facebook login and user info through AppActivity's static calls. fbLogin starts the login
 * screen for a result. The test answers with receiveResult, which reaches FacebookMgr through
 * onActivityResult. The answers are read back as PlatformApi scripts from the bridge's log.
 */
package org.cocos2dx.javascript;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The login screen's answer is given to AppActivity as Android gives an activity result. */
public class FacebookMgrTest extends AppTestBase {
    private void loginAnswers(int resultCode, Intent reply) {
        AppActivity.fbLogin();
        // The test runs on the UI thread, so fbLogin's work has already started the login screen
        // by this point.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(login.intent, resultCode, reply);
        idle();
    }

    private static Intent tokenReply() {
        // The quote inside the token checks that the script is escaped.
        return new Intent().putExtra("access_token", "EAA\"token").putExtra("user_id", "1001").putExtra("expires_in", 3600L);
    }

    @Test
    public void loginSucceedsThenAnswersAtOnceWithTheSameToken() {
        loginAnswers(Activity.RESULT_OK, tokenReply());
        AppActivity.fbLogin();
        // Once signed in, no login screen starts, and the kept token is answered again.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(asList("PlatformApi.fbLoginCall(0,\"EAA\\\"token\");", "PlatformApi.fbLoginCall(0,\"EAA\\\"token\");"), scripts());
    }

    @Test
    public void loginCancelledOrFailedAnswersItsCode() {
        loginAnswers(Activity.RESULT_CANCELED, null);
        // RESULT_OK with no token still fails with code 1. A cancel answers code 2.
        loginAnswers(Activity.RESULT_OK, new Intent());
        assertEquals(asList("PlatformApi.fbLoginCall(2,\"fb 取消登录\");",
                "PlatformApi.fbLoginCall(1,\"fb 登录失败login failed, result -1, token null\");"), scripts());
    }

    @Test
    public void userInfoAnswersTheSignedInId() {
        loginAnswers(Activity.RESULT_OK, tokenReply());
        AppActivity.fbGetUserInfo();
        idle();
        assertEquals("PlatformApi.fbGetUserInfoCall(0,\"1001\");", scripts().get(1));
    }

    @Test
    public void userInfoWithoutSignInAnswersTheError() {
        AppActivity.fbGetUserInfo();
        idle();
        // Without a sign-in, the answer is code 1 with the exception's text.
        assertEquals(asList("PlatformApi.fbGetUserInfoCall(1,\"com.facebook.FacebookException: no access token\");"), scripts());
    }
}
