// Stand-in for Google Play Billing's account identifiers of a purchase (see l): a() is the account
// id that the game gave the flow.
package com.android.billingclient.api;

public class a {
    private final String obfuscatedAccountId;

    a(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String a() {
        return obfuscatedAccountId;
    }
}
