// Stand-in for Google Play Billing's product details (see d): the SKU and its type.
package com.android.billingclient.api;

public class o {
    final String sku;
    final String type;

    o(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }
}
