// Stand-in for Google Play Billing's acknowledge listener (see d).
package com.android.billingclient.api;

public interface c {
    void onAcknowledgePurchaseResponse(h billingResult);
}
