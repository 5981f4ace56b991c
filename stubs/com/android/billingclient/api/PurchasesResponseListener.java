package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the billing service's owned purchases callback. */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
