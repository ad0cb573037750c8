// Stand-in for Facebook App Events' event names (see AppEventsLogger).
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_NAME_LEVEL_ACHIEVED = "fb_mobile_level_achieved";
    public static final String EVENT_NAME_SUBSCRIBE = "Subscribe";
}
