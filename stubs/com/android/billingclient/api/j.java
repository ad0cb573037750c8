// Stand-in for Google Play Billing's consume listener (see d).
package com.android.billingclient.api;

public interface j {
    void onConsumeResponse(h billingResult, String purchaseToken);
}
