// Stand-in for the billing library's listener type (not served by any registry): called members only.
package billing;

import com.android.billingclient.api.BillingResult;

public interface ConsumeListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
