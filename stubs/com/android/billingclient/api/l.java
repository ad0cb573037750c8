// Stand-in for Google Play Billing's purchase (see d), under the short name the code calls:
// a() state (1 purchased, 2 pending), b() account identifiers, c() developer payload (none),
// d() order id, e() original JSON, f() package name, g() token, i() SKUs, j() acknowledged.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class l {
    private static int count = 0;
    final String type;
    private final String sku;
    private final int purchaseState;
    private final a accountIdentifiers;
    private final String packageName;
    private final String orderId;
    private final String purchaseToken;
    boolean acknowledged = false;

    l(String sku, String type, int purchaseState, String accountId, String packageName) {
        count += 1;
        this.sku = sku;
        this.type = type;
        this.purchaseState = purchaseState;
        this.accountIdentifiers = new a(accountId);
        this.packageName = packageName;
        this.orderId = "GPA." + count;
        this.purchaseToken = "token-" + count;
    }

    public int a() {
        return purchaseState;
    }

    public a b() {
        return accountIdentifiers;
    }

    public String c() {
        return "";
    }

    public String d() {
        return orderId;
    }

    public String e() {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("orderId", orderId);
        json.put("packageName", packageName);
        json.put("productId", sku);
        json.put("purchaseState", purchaseState);
        json.put("purchaseToken", purchaseToken);
        json.put("acknowledged", acknowledged);
        return new JSONObject(json).toString();
    }

    public String f() {
        return packageName;
    }

    public String g() {
        return purchaseToken;
    }

    public ArrayList<String> i() {
        return new ArrayList<>(Collections.singletonList(sku));
    }

    public boolean j() {
        return acknowledged;
    }
}
