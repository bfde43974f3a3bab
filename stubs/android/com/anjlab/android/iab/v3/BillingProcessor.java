package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the store's billing client (the store service can't be had). It lists every product
 * it is asked about, without prices, and answers every purchase unpaid ({@link #UNPAID}, through
 * onBillingError on the main thread). Only a test's own call to {@link #setPaidForTest} makes the
 * next purchases paid; a paid purchase is kept as owned until it is consumed.
 */
public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    /** The error code of a purchase that was not paid. */
    public static final int UNPAID = 1;

    private static volatile boolean paid;
    private static final Map<String, TransactionDetails> owned = new LinkedHashMap<>();
    private static int nextOrder = 1;

    /** For tests only: whether the next purchases are paid. */
    public static void setPaidForTest(boolean value) {
        paid = value;
        if (!value) {
            synchronized (owned) {
                owned.clear();
            }
        }
    }

    private final IBillingHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean initialized;

    public BillingProcessor(Context context, IBillingHandler handler) {
        this.handler = handler;
    }

    public void initialize() {
        main.post(() -> {
            initialized = true;
            handler.onBillingInitialized();
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public SkuDetails getPurchaseListingDetails(String productId) {
        return initialized ? new SkuDetails(productId, null, null, null) : null;
    }

    /** Starts a purchase; the answer comes to the handler. False when the client is not ready. */
    public boolean purchase(Activity activity, String productId, String developerPayload) {
        if (!initialized) {
            return false;
        }
        main.post(() -> {
            if (!paid) {
                handler.onBillingError(UNPAID, new IllegalStateException("not paid"));
                return;
            }
            TransactionDetails details;
            synchronized (owned) {
                int n = nextOrder++;
                details = new TransactionDetails(productId, "store-order-" + n, "token-" + n, "");
                owned.put(productId, details);
            }
            handler.onProductPurchased(productId, details);
        });
        return true;
    }

    public TransactionDetails getPurchaseTransactionDetails(String productId) {
        synchronized (owned) {
            return owned.get(productId);
        }
    }

    public List<TransactionDetails> listOwnedProducts() {
        synchronized (owned) {
            return new ArrayList<>(owned.values());
        }
    }

    public boolean consumePurchase(String productId) {
        synchronized (owned) {
            return owned.remove(productId) != null;
        }
    }

    /** The stand-in opens no store screen, so no result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
