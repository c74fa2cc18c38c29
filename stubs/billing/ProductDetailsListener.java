// Stand-in for the billing library's listener type (not served by any registry): called members only.
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface ProductDetailsListener {
    void onProductDetailsResponse(BillingResult result, List<ProductDetails> productDetailsList);
}
