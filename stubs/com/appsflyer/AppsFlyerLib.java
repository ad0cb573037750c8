// Stand-in for the AppsFlyer SDK (ad attribution), which can't be reached from here: it keeps the
// key and listener, writes each event to the log (tag "AppsFlyer") and, having no attribution
// server, answers start with a conversion failure.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String devKey;
    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        Log.i(TAG, "init " + key);
        return this;
    }

    public void start(Context context) {
        Log.i(TAG, "start " + devKey);
        if (conversionListener != null) {
            conversionListener.onConversionDataFail("no attribution server");
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "logEvent " + eventName + " " + new TreeMap<>(eventValues));
    }
}
