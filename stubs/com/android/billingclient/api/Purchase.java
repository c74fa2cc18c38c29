// Stand-in for the billing library's purchase (not served by any registry): a() the account identifiers,
// b() the order id, c() the purchase data, d() the products, e() the token, f() the signature, g() acknowledged.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {

    private final AccountIdentifiers accountIdentifiers;
    private final String orderId;
    private final String originalJson;
    private final List<String> products;
    private final String purchaseToken;
    private final String signature;
    final String productType;

    Purchase(AccountIdentifiers accountIdentifiers, String orderId, String originalJson, String product,
             String productType, String purchaseToken, String signature) {
        this.accountIdentifiers = accountIdentifiers;
        this.orderId = orderId;
        this.originalJson = originalJson;
        this.products = Collections.singletonList(product);
        this.productType = productType;
        this.purchaseToken = purchaseToken;
        this.signature = signature;
    }

    public AccountIdentifiers a() {
        return accountIdentifiers;
    }

    public String b() {
        return orderId;
    }

    public String c() {
        return originalJson;
    }

    public List<String> d() {
        return products;
    }

    public String e() {
        return purchaseToken;
    }

    public String f() {
        return signature;
    }

    public boolean g() {
        return false;
    }

    /**
     * a() the profile id the flow was given.
     */
    public static final class AccountIdentifiers {
        private final String profileId;

        AccountIdentifiers(String profileId) {
            this.profileId = profileId;
        }

        public String a() {
            return profileId;
        }
    }
}
