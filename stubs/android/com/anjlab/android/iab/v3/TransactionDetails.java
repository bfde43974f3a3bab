package com.anjlab.android.iab.v3;

/** Stand-in (see {@link BillingProcessor}): a paid store purchase, with what the server checks. */
public class TransactionDetails {
    public final String productId;
    public final String orderId;
    public final String purchaseToken;
    public final String signature;

    public TransactionDetails(String productId, String orderId, String purchaseToken, String signature) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.signature = signature;
    }
}
