package com.android.billingclient.api;

import java.util.List;

/** STAND-IN (see BillingClient). */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
