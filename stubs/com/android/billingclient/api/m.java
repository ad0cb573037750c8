// Stand-in for Google Play Billing's purchase query listener (see d).
package com.android.billingclient.api;

import java.util.List;

public interface m {
    void onQueryPurchasesResponse(h billingResult, List<l> purchases);
}
