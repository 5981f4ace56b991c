package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the billing service's client: there is no store here. It answers unpaid: every
 * billing flow ends cancelled and nothing is owned, unless a test's own call to
 * makeNextFlowBought or makeOwned says otherwise.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    // The account's purchases and the next flow's outcome, kept for the whole process.
    static final List<Purchase> ownedPurchases = new ArrayList<>();
    static boolean nextFlowBought = false;

    /** For tests only: the next billing flow ends bought, with a purchase not yet acknowledged. */
    public static void makeNextFlowBought() {
        nextFlowBought = true;
    }

    /** For tests only: the account already owns this SKU. */
    public static void makeOwned(String sku) {
        ownedPurchases.add(new Purchase(sku, UUID.randomUUID().toString(), true));
    }

    /** For tests only: back to unpaid, as the stand-in starts. */
    public static void resetToUnpaid() {
        ownedPurchases.clear();
        nextFlowBought = false;
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> skuDetailsList = new ArrayList<>();
        for (String sku : params.skus) {
            skuDetailsList.add(new SkuDetails(sku));
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), skuDetailsList);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.sku;
        int code = BillingResponseCode.USER_CANCELED;
        List<Purchase> purchases = null;
        if (owns(sku)) {
            code = BillingResponseCode.ITEM_ALREADY_OWNED;
        } else if (nextFlowBought) {
            nextFlowBought = false;
            Purchase purchase = new Purchase(sku, UUID.randomUUID().toString(), false);
            ownedPurchases.add(purchase);
            code = BillingResponseCode.OK;
            purchases = Collections.singletonList(purchase);
        }
        // The flow ends after it was launched, as the store's screen would close.
        BillingResult outcome = new BillingResult(code);
        List<Purchase> bought = purchases;
        new Handler(Looper.getMainLooper()).post(() -> purchasesUpdatedListener.onPurchasesUpdated(outcome, bought));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
            }
        }
        listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(ownedPurchases));
    }

    private static boolean owns(String sku) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getSkus().contains(sku)) {
                return true;
            }
        }
        return false;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
