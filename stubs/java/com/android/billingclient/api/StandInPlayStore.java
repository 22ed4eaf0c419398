package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN only (no such class in Play Billing): the store's side of the billing stand-in. Nothing
 * in the program calls {@link #approveNextPurchase()}; only a test's own call does, and then the
 * next purchase flow reports a purchase with a fresh token. The stand-in server asks
 * {@link #verify(String, String)}, as a server would ask the store, so a purchase verifies only
 * when a test made one.
 */
public final class StandInPlayStore {
    private static boolean approveNext;
    private static final Map<String, Purchase> purchases = new LinkedHashMap<>();

    private StandInPlayStore() {
    }

    /** A test's own call: the user pays in the next purchase flow. */
    public static synchronized void approveNextPurchase() {
        approveNext = true;
    }

    /** True if the token is one the store issued for that product. */
    public static synchronized boolean verify(String purchaseToken, String productId) {
        Purchase purchase = purchaseToken == null ? null : purchases.get(purchaseToken);
        return purchase != null && purchase.getProducts().contains(productId);
    }

    static synchronized Purchase takeApprovedPurchase(String productId) {
        if (!approveNext) {
            return null;
        }
        approveNext = false;
        Purchase purchase = new Purchase(productId, "purchase:" + UUID.randomUUID());
        purchases.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }

    static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(purchases.values());
    }
}
