// Stand-in for the AppsFlyer SDK's event names (see AppsFlyerLib).
package com.appsflyer;

public class AFInAppEventType {
    public static final String LEVEL_ACHIEVED = "af_level_achieved";
    public static final String INITIATED_CHECKOUT = "af_initiated_checkout";
    public static final String PURCHASE = "af_purchase";
    public static final String START_TRIAL = "af_start_trial";
}
