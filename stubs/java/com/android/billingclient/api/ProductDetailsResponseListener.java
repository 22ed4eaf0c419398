package com.android.billingclient.api;

import java.util.List;

/** STAND-IN (see BillingClient). */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
