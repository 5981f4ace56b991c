package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the billing service's purchase flow callback. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
