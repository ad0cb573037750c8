// Stand-in for Google Play Billing's consume parameters (see d): the purchase token.
package com.android.billingclient.api;

public class i {
    final String purchaseToken;

    private i(String purchaseToken) {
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

        public i a() {
            return new i(purchaseToken);
        }
    }
}
