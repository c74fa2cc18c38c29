// Stand-in for the billing library's client (not served by any registry), under the names the app calls:
// newBuilder(..).c(listener).b().a() builds it, c() ready, h(..) connect, b() end, a(..) consume, g(..) owned purchases.
// It pays for nothing: a billing flow answers USER_CANCELED unless a test's own call to approveNextFlowForTest() set a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import billing.BillingSetupListener;
import billing.ConsumeListener;
import billing.ConsumeRequest;
import billing.ProductDetailsListener;
import billing.PurchaseResultListener;
import billing.PurchaseUpdateListener;
import billing.QueryParams;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    /** The purchases this device owns, kept for every client of the process. */
    private static final List<Purchase> owned = new ArrayList<Purchase>();
    private static boolean nextFlowApproved = false;
    private static int orderCount = 0;

    private final PurchaseResultListener purchaseListener;
    private boolean ready = false;

    private BillingClient(PurchaseResultListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    /** For tests only: the next billing flow is paid instead of cancelled. */
    public static synchronized void approveNextFlowForTest() {
        nextFlowApproved = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean c() {
        return ready;
    }

    /**
     * Setup reports OK at once on the calling thread, where the library binds to the Play service,
     * answers later and can fail.
     */
    public void h(BillingSetupListener listener) {
        ready = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void b() {
        ready = false;
    }

    /**
     * Details come back for every requested id, known or not, even when not ready; the library
     * leaves unknown products out.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsListener listener) {
        List<ProductDetails> details = new ArrayList<ProductDetails>();
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        listener.onProductDetailsResponse(result(), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result();
        }
        boolean approved;
        synchronized (BillingClient.class) {
            approved = nextFlowApproved;
            nextFlowApproved = false;
        }
        if (!approved) {
            purchaseListener.onPurchaseResult(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            return result();
        }
        ProductDetails product = params.productDetailsParams.get(0).productDetails;
        Purchase purchase = buy(product, params.profileId);
        List<Purchase> purchases = new ArrayList<Purchase>();
        purchases.add(purchase);
        purchaseListener.onPurchaseResult(result(), purchases);
        return result();
    }

    public void a(ConsumeRequest request, ConsumeListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.e().equals(request.purchaseToken)) {
                    owned.remove(purchase);
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        listener.onConsumeResponse(new BillingResult(ready ? code : BillingResponseCode.SERVICE_DISCONNECTED, ""), request.purchaseToken);
    }

    public void g(QueryParams params, PurchaseUpdateListener listener) {
        List<Purchase> purchases = new ArrayList<Purchase>();
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.productType.equals(params.productType)) {
                    purchases.add(purchase);
                }
            }
        }
        listener.onPurchasesUpdated(result(), purchases);
    }

    private BillingResult result() {
        return ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service disconnected");
    }

    private static Purchase buy(ProductDetails product, String profileId) {
        String orderId;
        synchronized (BillingClient.class) {
            orderId = "ORDER." + (++orderCount);
        }
        String token = UUID.randomUUID().toString();
        JSONObject data = new JSONObject();
        try {
            data.put("orderId", orderId);
            data.put("productId", product.productId);
            data.put("purchaseToken", token);
            data.put("obfuscatedProfileId", profileId);
            data.put("purchaseTime", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String json = data.toString();
        Purchase purchase = new Purchase(new Purchase.AccountIdentifiers(profileId), orderId, json,
                product.productId, product.productType, token, sign(json));
        synchronized (owned) {
            owned.add(purchase);
        }
        return purchase;
    }

    /**
     * Play signs purchase data with the app's RSA key; this is only a Base64 SHA-256 digest of the
     * JSON, which a check with that key rejects.
     */
    private static String sign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private PurchaseResultListener listener;

        public Builder c(PurchaseResultListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder b() {
            return this;
        }

        /**
         * A missing listener passes here; the library's build() throws IllegalArgumentException
         * without one.
         */
        public BillingClient a() {
            return new BillingClient(listener);
        }
    }
}
