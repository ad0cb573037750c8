// Stand-in for Google Play Billing's result (see d): a() response code (0 OK), c() debug message.
package com.android.billingclient.api;

public class h {
    private final int responseCode;
    private final String debugMessage;

    h(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int a() {
        return responseCode;
    }

    public String c() {
        return debugMessage;
    }
}
