// Stand-in for the billing library's product details (not served by any registry).
package com.android.billingclient.api;

public final class ProductDetails {

    public final String productId;
    public final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }
}
