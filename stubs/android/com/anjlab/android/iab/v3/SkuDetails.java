package com.anjlab.android.iab.v3;

/**
 * Stand-in (the store billing library can't be had): a product as the store lists it. The stand-in
 * store knows no prices, so currency, priceValue and priceText stay null.
 */
public class SkuDetails {
    public final String productId;
    public final String currency;
    public final Double priceValue;
    public final String priceText;

    public SkuDetails(String productId, String currency, Double priceValue, String priceText) {
        this.productId = productId;
        this.currency = currency;
        this.priceValue = priceValue;
        this.priceText = priceText;
    }
}
