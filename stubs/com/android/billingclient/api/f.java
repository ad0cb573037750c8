// Stand-in for Google Play Billing's connection listener (see d).
package com.android.billingclient.api;

public interface f {
    void onBillingSetupFinished(h billingResult);
    void onBillingServiceDisconnected();
}
