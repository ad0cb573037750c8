// Stand-in for Google Play Billing's product look-up parameters (see d): the SKUs and their type.
package com.android.billingclient.api;

import java.util.List;

public class p {
    final List<String> skus;
    final String type;

    private p(List<String> skus, String type) {
        this.skus = skus;
        this.type = type;
    }

    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        private List<String> skus;
        private String type;

        public a_2 a(List<String> skus) {
            this.skus = skus;
            return this;
        }

        public a_2 a(String type) {
            this.type = type;
            return this;
        }

        public p a() {
            return new p(skus, type);
        }
    }
}
