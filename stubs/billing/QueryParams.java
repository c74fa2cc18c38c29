// Stand-in for the billing library's owned-purchases query parameters (not served by any registry).
package billing;

public final class QueryParams {

    public final String productType;

    private QueryParams(String productType) {
        this.productType = productType;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryParams build() {
            return new QueryParams(productType);
        }
    }
}
