// Stand-in for Google Play Billing's acknowledge parameters (see d): the purchase token.
package com.android.billingclient.api;

public class b {
    final String purchaseToken;

    private b(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        public Builder a(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public b a() {
            return new b(purchaseToken);
        }
    }
}
