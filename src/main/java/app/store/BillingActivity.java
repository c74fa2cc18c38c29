/*
 * Runs in-app purchases as an exchange between the game server and the Play Billing client. A buy
 * call first asks the server to place an order. onResponse stores the returned billing id and SKU
 * in fields and queries product details for that SKU. onProductDetailsResponse then launches the
 * billing flow, and the purchase result either sends the purchase to the server to finalise or
 * reports a cancellation or error. orderReference, billingItemSku and addOnPurchase are shared by
 * these asynchronous steps, so a second order placed before the first finishes overwrites them.
 */
package app.store;

import android.os.Bundle;

import api.HttpRequestTask;
import api.ParamList;

import billing.BillingSetupListener;
import billing.ConsumeListener;
import billing.ConsumeRequest;
import billing.ProductDetailsListener;
import billing.PurchaseResultListener;
import billing.PurchaseUpdateListener;
import billing.QueryParams;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.List;

import app.game.dialog.InternetDialog;
import app.game.dialog.WebDialogs;

import app.result.ResultDialog;

import org.json.JSONException;
import org.json.JSONObject;

import util.ReadOnlyList;

    /*  General purchase flow

        Purchase initialisation Flow
        buyItem or buyAddOn
            placeOrder or placeAddOnOrder (dependent on type of purchase)
                onResponse > query product details and launch the billing flow
                    onPurchaseResult > finalise the order on the server

        onPurchaseCompleted


    */

public class BillingActivity extends GameServerActivity implements PurchaseUpdateListener, ProductDetailsListener, BillingSetupListener,
        PurchaseResultListener, ConsumeListener {

    /**
     * Built once in onCreate. isBillingReady and onDestroy check it for null, so calls made before
     * then see billing as not ready.
     */
    private BillingClient billingClient;
    /**
     * SKU sent by the server for the current order; onResponse uses it to query product details.
     */
    private String billingItemSku = "";
    /**
     * Server billing id of the most recently placed order. It is set in onResponse, passed to the
     * billing flow, and sent with error and cancel calls. It is also appended to user-facing error
     * messages as the reference.
     */
    private String orderReference = "";
    private String label = "";
    /**
     * Must be true, along with billing readiness, for queryInAppPurchases to send a query.
     */
    private boolean queryEnabled = true;
    private String pendingMessage = "";
    /**
     * Chooses the add-on or standard path: which finalise endpoint is called, whether
     * consume_order is also sent, and which cancellation text is shown. It is set when buying and
     * again when the server confirms the order.
     */
    private boolean addOnPurchase = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingClient = BillingClient.newBuilder(this).c(this).b().a();
    }

    @Override
    public void onDestroy() {
        // The client is acted on only when its c() check is true, and before super.onDestroy runs.
        if (billingClient != null && billingClient.c()) {
            billingClient.b();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns false when the client was never built; otherwise returns the client's c() result.
     * Buying and reconnecting are gated on this.
     */
    private boolean isBillingReady() {
        if (billingClient != null) {
            return billingClient.c();
        }
        return false;
    }

    /**
     * When billing is not ready, this shows the internet dialog and no order is placed on the
     * server.
     */
    public void buyItem(int offer) {
        if (isBillingReady()) {
            // Set here and again in onResponse; onPurchaseResult reads it to pick the finalising
            // path.
            addOnPurchase = false;
            placeOrder(offer);
        } else {
            InternetDialog.showInternetDialog(this);
        }
    }

    /**
     * Add-on counterpart of buyItem, sending place_aorder.
     */
    public void buyAddOn(int offer) {
        if (isBillingReady()) {
            addOnPurchase = true;
            placeAddOnOrder(offer);
        } else {
            InternetDialog.showInternetDialog(this);
        }
    }

    /**
     * Hands this activity to the client's h() only while billing is not ready; with a ready client
     * it does nothing.
     */
    protected void reconnectBilling(String session, String androidId, int version) {
        if (!isBillingReady()) {
            if (!billingClient.c()) {
                billingClient.h(this);
            }

        }
    }

    /**
     * Tells the server about the failure using the current orderReference, then posts the dialog
     * through uiHandler. This keeps it off the billing callback's thread.
     */
    public void showOrderError(final String error) {
        ParamList params = new ParamList();
        params.add("bid", orderReference);
        params.add("error", error);
        callApi(params, "error_order");
        // Captured because inside the Runnable, this would refer to the anonymous class.
        final BillingActivity self = this;

        uiHandler.post(new Runnable() {
            public void run() {
                WebDialogs.showFailDialog(self, error);
            }
        });
    }

    /***
     * Overrides from ProductDetailsListener
     ***/

    @Override
    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> productDetailsList) {
        // An empty list returns silently: no flow starts and the user sees no dialog.
        if (productDetailsList.isEmpty()) return;
        // Only the first product is used; the query in onResponse asked for a single SKU.
        ReadOnlyList productList = ReadOnlyList
                .of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetailsList.get(0)).build());

        // Built with hud.playerId and orderReference, so orderReference must still hold the id set
        // by onResponse when this callback arrives.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productList)
                .b(hud.playerId)
                .c(orderReference)
                .build();

        billingClient.launchBillingFlow(this, flowParams);
    }

    /**
     * Asks the server to create an order for the offer number; onResponse handles the reply under
     * place_order.
     */
    private void placeOrder(int offer) {
        ParamList params = new ParamList();
        params.add("offer", String.valueOf(offer));
        callApi(params, "place_order");
    }

    /**
     * Same request as placeOrder under place_aorder, which onResponse treats as an add-on.
     */
    private void placeAddOnOrder(int offer) {
        ParamList params = new ParamList();
        params.add("offer", String.valueOf(offer));
        callApi(params, "place_aorder");
    }

    /**
     * acknowledgePayment only controls whether error_order reaches the server. The dialog is
     * always shown, directly rather than through uiHandler.
     */
    public void reportError(String error, boolean acknowledgePayment) {
        if (acknowledgePayment) {
            ParamList params = new ParamList();
            params.add("bid", orderReference);
            params.add("error", error);
            callApi(params, "error_order");
        }
        WebDialogs.showFailDialog(this, error);
    }

    /**
     * refresh and the success dialog both run through uiHandler.
     */
    public void onPurchaseCompleted() {
        final BillingActivity self = this;

        uiHandler.post(new Runnable() {
            public void run() {
                refresh();
                ResultDialog.showResult(self, "<b>Purchase successfully completed!<br/>Thanks for supporting the game, we appreciate it!</b>");
            }
        });
    }

    /**
     * Handles purchase updates from the billing client. A non-OK result does nothing. Each
     * purchase that passes the g() and d() checks is routed by its first product id and then
     * handed to the client in a ConsumeRequest built from its e() token.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.b() == BillingClient.BillingResponseCode.OK) {

            for (Purchase purchase : purchases) {

                // Purchases where g() is true, or whose d() list is null, are skipped.
                if (!purchase.g() && purchase.d() != null) {

                    if (purchase.d().size() > 0) {

                        // Routing here uses the product id text rather than addOnPurchase. For
                        // example, an id containing "sparring" gets finalise_order plus
                        // consume_order, while an id containing neither word gets finalise_aorder.
                        if (purchase.d().get(0).contains("favors") ||
                                purchase.d().get(0).contains("sparring")) {
                            // The bid comes from purchase.a().a(), not from orderReference.
                            finaliseOrder(purchase, purchase.a().a());
                            consumeOrder(purchase, purchase.a().a());
                        } else {
                            finaliseAddOnOrder(purchase, purchase.a().a());
                        }

                        ConsumeRequest consumeParams =
                                ConsumeRequest.builder()
                                        .setPurchaseToken(purchase.e())
                                        .build();

                        billingClient.a(consumeParams, this::onConsumeResponse);
                    }
                }
            }
        }
    }

    /**
     * Empty: a consume result, success or failure, triggers nothing.
     */
    @Override
    public void onConsumeResponse(BillingResult result, String purchaseToken) {

    }

    public void onBillingIdle() {

    }

    public void queryInAppPurchases() {

        // Queries the existing in-app purchases
        if (isBillingReady() && queryEnabled) {

            QueryParams params = QueryParams.builder()
                    .setProductType("inapp")
                    .build();

            // This activity is passed as the callback for the results.
            billingClient.g(params, this);
        }
    }

    /**
     * Sends sig, bid, oid, sku and data taken from the purchase to finalise_order. It does nothing
     * if d() is null or empty.
     */
    private void finaliseOrder(Purchase purchase, String bid) {
        if (purchase.d() != null) {
            if (purchase.d().size() > 0) {
                ParamList params = new ParamList();
                params.add("sig",purchase.f());
                params.add("bid", bid);
                params.add("oid", purchase.b());
                params.add("sku", purchase.d().get(0));
                params.add("data", purchase.c());
                callApi(params, "finalise_order");
            }
        }
    }

    /**
     * Same fields as finaliseOrder, sent as consume_order; an HTTP error on it is reported through
     * onHttpError.
     */
    private void consumeOrder(Purchase purchase, String bid) {
        if (purchase.d() != null) {
            if (purchase.d().size() > 0) {
                ParamList params = new ParamList();
                params.add("sig",purchase.f());
                params.add("bid", bid);
                params.add("oid", purchase.b());
                params.add("sku", purchase.d().get(0));
                params.add("data", purchase.c());
                callApi(params, "consume_order");
            }
        }
    }

    /**
     * Add-on counterpart of finaliseOrder, sent as finalise_aorder.
     */
    private void finaliseAddOnOrder(Purchase purchase, String bid) {
        if (purchase.d() != null) {
            if (purchase.d().size() > 0) {
                ParamList params = new ParamList();
                params.add("sig",purchase.f());
                params.add("bid", bid);
                params.add("oid", purchase.b());
                params.add("sku", purchase.d().get(0));
                params.add("data", purchase.c());
                callApi(params, "finalise_aorder");
            }
        }
    }

    /**
     * Called only from onPurchaseResult when the user cancels.
     */
    private void cancelOrder(String bid) {
        ParamList params = new ParamList();
        params.add("bid", bid);
        callApi(params, "cancel_order");
        //Notify server - cancel_order
    }

    /**
     * Empty: nothing reacts to a disconnect here; buyItem and buyAddOn show the internet dialog
     * while isBillingReady is false.
     */
    @Override
    public void onBillingServiceDisconnected() {

    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {

    }

    // Receive response and initialise Product Listing Query
    @Override
    public void onResponse(String response, HttpRequestTask task) {

        // Base handling runs first; the request type then selects a branch.
        super.onResponse(response, task);

        //Billing - Queries Google for full details about the purchase
        if (task.requestType.equalsIgnoreCase("place_order")) {
            // An empty body, bad JSON, or a missing billingid or billingItemSKU key all fall
            // through to the fail dialog. org.json's getString throws JSONException when a key is
            // missing.
            if (!response.equals("")) {
                try {
                    JSONObject json = new JSONObject(response);
                    orderReference = json.getString("billingid");
                    billingItemSku = json.getString("billingItemSKU");
                    // Reset from the request type so that the purchase result follows the order
                    // the server confirmed.
                    addOnPurchase = false;

                    // Requests details for exactly one in-app product: the SKU just received.
                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(ReadOnlyList
                                            .of(QueryProductDetailsParams.Product.newBuilder()
                                                    .b(billingItemSku)
                                                    .c(BillingClient.ProductType.INAPP)
                                                    .build()
                                            )
                                    )
                                    .build();

                    billingClient.queryProductDetailsAsync(queryProductDetailsParams, this::onProductDetailsResponse);

                    // Returning skips the fail dialog below, so only the failure cases reach it.
                    return;
                } catch (JSONException e) {
                    //Failed to parse response
                }
            }
            WebDialogs.showFailDialog(this, "Unable to place order, try again later!");
        }

        // Add-on twin of the branch above; it differs only in setting addOnPurchase to true.
        if (task.requestType.equalsIgnoreCase("place_aorder")) {
            if (!response.equals("")) {
                try {
                    JSONObject json = new JSONObject(response);
                    orderReference = json.getString("billingid");
                    billingItemSku = json.getString("billingItemSKU");
                    addOnPurchase = true;

                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(ReadOnlyList
                                            .of(QueryProductDetailsParams.Product.newBuilder()
                                                    .b(billingItemSku)
                                                    .c(BillingClient.ProductType.INAPP)
                                                    .build()
                                            )
                                    )
                                    .build();

                    billingClient.queryProductDetailsAsync(queryProductDetailsParams, this::onProductDetailsResponse);
                    return;
                } catch (JSONException e) {
                    //Failed to parse response
                }
            }
            WebDialogs.showFailDialog(this, "Unable to place order, try again later!");
        }

    }

    @Override
    public void onHttpError(String responseBody, HttpRequestTask task) {
        // Place errors show a generic dialog. Finalise and consume errors call reportError with
        // false, so the user sees the reference but no error_order is sent.
        super.onHttpError(responseBody, task);

        if (task.requestType.equalsIgnoreCase("place_order")
                || task.requestType.equalsIgnoreCase("place_aorder")) {
            WebDialogs.showFailDialog(this, "Unable to place order, try again later!");
        }

        if (task.requestType.equalsIgnoreCase("finalise_order")) {
            reportError("An error occurred while finalizing the purchase, please contact us via Fresh Desk.  Your Reference is " + orderReference, false);
        }

        if (task.requestType.equalsIgnoreCase("consume_order")) {
            reportError("An error occurred while consuming the purchase, please contact us via Fresh Desk.  Your Reference is " + orderReference, false);
        }

        if (task.requestType.equalsIgnoreCase("finalise_aorder")) {
            reportError("An error occurred while finalizing the purchase, please contact us via Fresh Desk.  Your Reference is " + orderReference, false);
        }
    }

    @Override
    public void onClientError(String responseBody, HttpRequestTask task) {
        // Handles only place requests and finalise_amazon_order. The latter passes true, so
        // error_order is also sent to the server.
        super.onClientError(responseBody, task);

        if (task.requestType.equalsIgnoreCase("place_order")
                || task.requestType.equalsIgnoreCase("place_aorder")) {
            WebDialogs.showFailDialog(this, "Unable to place order, try again later!");
        }

        if (task.requestType.equalsIgnoreCase("finalise_amazon_order")) {
            reportError("An error occured while consuming the purchase, please contact us via the Zendesk.  Your Reference is " + orderReference, true);
        }
    }

    @Override
    public void onRequestStart() {
        super.onRequestStart();
    }

    // Response from Google upon completing purchase
    @Override
    public void onPurchaseResult(BillingResult result, List<Purchase> list) {

        // Only a list of exactly one purchase counts as success. For example, a null list reports
        // "Unknown Billing Error - " plus the reference, and a list of two reports "More than 1
        // purchase - " plus the reference.
        if (result.b() == BillingClient.BillingResponseCode.OK) {
            String errorMsg = "Unknown Billing Error - " + orderReference;
            if (list != null && list.size() == 1) {
                Purchase purchase = list.get(0);

                // Here addOnPurchase, not the product id, picks the path, so it must match the
                // order that was placed.
                if (!addOnPurchase) {
                    finaliseOrder(purchase, purchase.a().a());
                    consumeOrder(purchase, purchase.a().a());
                } else {
                    finaliseAddOnOrder(purchase, purchase.a().a());
                }

                //Consume immediate new purchase request
                ConsumeRequest consumeParams =
                        ConsumeRequest.builder()
                                .setPurchaseToken(purchase.e())
                                .build();

                billingClient.a(consumeParams, this::onConsumeResponse);

                // The success dialog is posted as soon as the server calls are sent, before their
                // replies arrive. A later finalise failure shows its own dialog through
                // onHttpError.
                onPurchaseCompleted();
                return;
            } else if (list != null) {
                errorMsg = "More than 1 purchase - " + orderReference;
            }
            showOrderError(errorMsg);
        } else if (result.b() == BillingClient.BillingResponseCode.USER_CANCELED) {
            //Notify server of the cancelled order
            cancelOrder(orderReference);
            // On cancellation the server gets cancel_order, then a message chosen by addOnPurchase
            // is posted.
            final BillingActivity self = this;

            uiHandler.post(new Runnable() {
                public void run() {
                    if (addOnPurchase) {
                        WebDialogs.showFailDialog(self, "Add-On Purchase Cancelled");
                    } else {
                        WebDialogs.showFailDialog(self, "Purchase Cancelled");
                    }
                }
            });
        } else {
            // Any other response code reports result.a() followed by the reference.
            showOrderError(result.a() + " " + orderReference);
        }

    }
}
