// Stand-in for Google Play Billing's product look-up listener (see d).
package com.android.billingclient.api;

import java.util.List;

public interface q {
    void onSkuDetailsResponse(h billingResult, List<o> skuDetailsList);
}
