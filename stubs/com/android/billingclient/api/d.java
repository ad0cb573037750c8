// Stand-in for Google Play Billing's client (a billing service, not here), under the short name the
// code calls: it connects at once, knows no purchases (nothing is paid), answers a product look-up
// with details for each SKU named, and ends every launched flow unpaid (user cancelled). Consume
// and acknowledge act on owned purchases by token. Only a test, in this package, may put purchases
// into the store's record or make a flow end in another state. Calls are written to the log (tag
// "BillingClient") and answered on the main looper, the connection excepted.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class d {
    private static final String TAG = "BillingClient";
    /** The store's record of purchases: empty, as nothing is paid. */
    static final List<l> purchases = new ArrayList<>();
    /** The purchase state a launched flow ends in: 0, not paid. */
    static int flowPurchaseState = 0;
    /** The connection listener of the last client started. */
    static f connectionListener;
    private final n purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private d(n purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** newBuilder */
    public static Builder a(Context context) {
        return new Builder();
    }

    public static class Builder {
        private n listener;

        /** setListener */
        public Builder a(n listener) {
            this.listener = listener;
            return this;
        }

        /** enablePendingPurchases */
        public Builder a() {
            return this;
        }

        /** build */
        public d b() {
            return new d(listener);
        }
    }

    /** startConnection */
    public void a(f listener) {
        Log.i(TAG, "startConnection");
        connectionListener = listener;
        listener.onBillingSetupFinished(new h(0, ""));
    }

    /** queryPurchasesAsync */
    public void a(String skuType, m listener) {
        List<l> found = new ArrayList<>();
        for (l purchase : purchases) {
            if (purchase.type.equals(skuType)) {
                found.add(purchase);
            }
        }
        Log.i(TAG, "queryPurchases " + skuType + " found " + found.size());
        mainHandler.post(() -> listener.onQueryPurchasesResponse(new h(0, ""), found));
    }

    /** querySkuDetailsAsync */
    public void a(p params, q listener) {
        List<o> details = new ArrayList<>();
        for (String sku : params.skus) {
            if (sku != null) {
                details.add(new o(sku, params.type));
            }
        }
        Log.i(TAG, "querySkuDetails " + params.type + " " + params.skus);
        mainHandler.post(() -> listener.onSkuDetailsResponse(new h(0, ""), details));
    }

    /** launchBillingFlow */
    public h a(Activity activity, g params) {
        Log.i(TAG, "launchBillingFlow " + params.skuDetails.type + " " + params.skuDetails.sku + " account " + params.accountId);
        if (flowPurchaseState == 0) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new h(1, "user cancelled"), null));
        } else {
            l purchase = new l(params.skuDetails.sku, params.skuDetails.type, flowPurchaseState, params.accountId, activity.getPackageName());
            purchases.add(purchase);
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new h(0, ""), Collections.singletonList(purchase)));
        }
        return new h(0, "");
    }

    /** consumeAsync */
    public void a(i params, j listener) {
        l purchase = owned(params.purchaseToken);
        purchases.remove(purchase);
        Log.i(TAG, "consume " + params.purchaseToken + (purchase == null ? " not owned" : ""));
        mainHandler.post(() -> listener.onConsumeResponse(result(purchase), params.purchaseToken));
    }

    /** acknowledgePurchase */
    public void a(b params, c listener) {
        l purchase = owned(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        Log.i(TAG, "acknowledge " + params.purchaseToken + (purchase == null ? " not owned" : ""));
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result(purchase)));
    }

    private static l owned(String purchaseToken) {
        for (l purchase : purchases) {
            if (purchase.a() == 1 && purchase.g().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static h result(l purchase) {
        return purchase != null ? new h(0, "") : new h(8, "item not owned");
    }
}
