// Stand-in for the billing library's purchase flow parameters (not served by any registry): b() sets the account id, c() the profile id.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {

    final List<ProductDetailsParams> productDetailsParams;
    final String accountId;
    final String profileId;

    private BillingFlowParams(List<ProductDetailsParams> productDetailsParams, String accountId, String profileId) {
        this.productDetailsParams = productDetailsParams;
        this.accountId = accountId;
        this.profileId = profileId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<ProductDetailsParams> productDetailsParams;
        private String accountId;
        private String profileId;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParams) {
            this.productDetailsParams = productDetailsParams;
            return this;
        }

        public Builder b(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder c(String profileId) {
            this.profileId = profileId;
            return this;
        }

        /**
         * Nothing is checked here; the library's build() throws IllegalArgumentException when no
         * product details are given.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(productDetailsParams, accountId, profileId);
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            /**
             * The library's build() rejects a missing ProductDetails; null passes here.
             */
            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
