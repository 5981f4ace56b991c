package com.android.billingclient.api;

/** Stand-in for the billing service's connection callback. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
