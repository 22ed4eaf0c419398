package com.android.billingclient.api;

import java.util.List;

/** STAND-IN (see BillingClient). */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
