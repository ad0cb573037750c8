// Stand-in for Google Play Billing's flow parameters (see d): the product, and the account and
// profile ids that the purchase will carry.
package com.android.billingclient.api;

public class g {
    final o skuDetails;
    final String accountId;

    private g(o skuDetails, String accountId) {
        this.skuDetails = skuDetails;
        this.accountId = accountId;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private o skuDetails;
        private String accountId;

        public Builder a(o skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder a(String obfuscatedAccountId) {
            this.accountId = obfuscatedAccountId;
            return this;
        }

        /** setObfuscatedProfileId: the stand-in keeps no profile. */
        public Builder b(String obfuscatedProfileId) {
            return this;
        }

        public g a() {
            return new g(skuDetails, accountId);
        }
    }
}
