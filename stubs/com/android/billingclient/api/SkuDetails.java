package com.android.billingclient.api;

/** Stand-in for the billing service's product details: the stand-in has no catalogue, so the SKU id is its title. */
public class SkuDetails {

    final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getTitle() {
        return sku;
    }

    public String getDescription() {
        return "";
    }
}
