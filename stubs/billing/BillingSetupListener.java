// Stand-in for the billing library's listener type (not served by any registry): called members only.
package billing;

import com.android.billingclient.api.BillingResult;

public interface BillingSetupListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
