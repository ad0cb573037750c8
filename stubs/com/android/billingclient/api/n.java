// Stand-in for Google Play Billing's purchases-updated listener (see d).
package com.android.billingclient.api;

import java.util.List;

public interface n {
    void onPurchasesUpdated(h billingResult, List<l> purchases);
}
