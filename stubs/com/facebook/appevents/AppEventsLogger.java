// Stand-in for Facebook App Events (ad measurement), which can't be reached from here: each event,
// its value to sum and its parameters are written to the log (tag "Facebook").
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;
import java.util.TreeMap;

public class AppEventsLogger {
    private static final String TAG = "Facebook";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i(TAG, "logEvent " + eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "logEvent " + eventName + " " + toMap(parameters));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.i(TAG, "logEvent " + eventName + " valueToSum=" + valueToSum + " " + toMap(parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.i(TAG, "logPurchase " + purchaseAmount + " " + currency);
    }

    private static Map<String, Object> toMap(Bundle parameters) {
        Map<String, Object> map = new TreeMap<>();
        for (String key : parameters.keySet()) {
            map.put(key, parameters.get(key));
        }
        return map;
    }
}
