/*
 * Part of the stand-in for Google Play in-app billing, which can't be had here. It answers unpaid:
 * see IabHelper.
 */
package com.example.android.trivialdrivesample.util;

public class SkuDetails {
    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
