// Stand-in for the Facebook SDK's Graph API request (the Graph server is not here): the "me"
// request answers on the main thread with {"id": <the token's user id>}, or with an error when
// there is no token.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.util.Collections;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        Log.i("Facebook", "GraphRequest me fields=" + parameters.getString("fields"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (accessToken == null) {
                callback.onCompleted(null, new GraphResponse(new FacebookException("no access token")));
            } else {
                callback.onCompleted(new JSONObject(Collections.singletonMap("id", accessToken.getUserId())), new GraphResponse(null));
            }
        });
    }
}
