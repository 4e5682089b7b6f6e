/*
 * Wraps the Play Billing client around four fixed in-app product ids. The constructor builds the
 * client and starts connecting; a successful connection applies purchases that are already
 * acknowledged, then loads product details. Loading details also hands any still-unacknowledged
 * purchases to handlePurchase. Purchases started through purchase() arrive in onPurchasesUpdated,
 * are applied to Preferences and then acknowledged, and a successful acknowledgement is reported
 * to the listener. purchase() searches only the loaded details, so it does nothing until they
 * arrive, and closeConnection() nulls the client, so it must be the last call.
 */
package com.dramevio.pascalprogramming.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.dramevio.pascalprogramming.business.Preferences;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    private static final String TAG = "BillingManager";

    public final static String SKU_PREMIUM_PURCHASE = "sku_premium_purchase";
    public final static String SKU_DONATION_1 = "sku_donation_01";
    public final static String SKU_DONATION_2 = "sku_donation_2";
    public final static String SKU_DONATION_3 = "sku_donation_3";
    /**
     * Loaded product details; empty until the details query succeeds, so purchase() and price
     * lookups find nothing before then.
     */
    private List<SkuDetails> mSkuDetailsList = new ArrayList<>();
    private BillingClient mBillingClient;

    /**
     * Counts reconnect tries after disconnects and is never reset, so at most three reconnects are
     * scheduled over the manager's life.
     */
    private int connectionAttempts = 0;
    /**
     * Elapsed-realtime stamp of the last accepted purchase click, used by the 2-second debounce in
     * purchase().
     */
    private long mLastPurchaseClickTime = 0;

    private List<String> skuList;
    /**
     * Purchases found at connection time that are not yet acknowledged; they wait here until
     * product details load so they can be matched against known products.
     */
    private List<Purchase> nonAcknowledgedPurchasesList;
    /**
     * Details of the product passed to the last launched billing flow; this is the value handed to
     * onPurchaseSuccess whenever an acknowledgement succeeds.
     */
    private SkuDetails skuToBePurchased = null;

    private Activity activity;
    private BillingManagerResponseListener billingManagerResponseListener;

    /**
     * Receives product-list, purchase-success and error events; the error's BillingResult is null
     * when the reconnect attempts run out.
     */
    public interface BillingManagerResponseListener {
        void onSkuListLoadComplete(List<SkuDetails> mSkuDetailsList);

        void onPurchaseSuccess(SkuDetails sku);

        void onBillingActionError(String errorMessage, BillingResult billingResult);
    }

    /**
     * Registers the four product ids queried later and starts connecting at once, so listener
     * callbacks may arrive soon after construction.
     */
    public BillingManager(Activity a, BillingManagerResponseListener responseListener) {
        activity = a;
        billingManagerResponseListener = responseListener;

        skuList = new ArrayList<>();
        skuList.add(SKU_PREMIUM_PURCHASE);
        skuList.add(SKU_DONATION_1);
        skuList.add(SKU_DONATION_2);
        skuList.add(SKU_DONATION_3);

        setupBillingClient();
    }

    private void setupBillingClient() {
        // The billing library requires enablePendingPurchases to build a client; this object
        // receives purchase updates.
        mBillingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this).build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.

                    Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    // Created fresh on each successful setup, so a reconnect replaces the previous
                    // pending list.
                    nonAcknowledgedPurchasesList = new ArrayList<>();
                    if (purchasesResult.getPurchasesList() != null) {
                        for (Purchase p : purchasesResult.getPurchasesList()) {
                            // Acknowledged purchases are applied at once; unacknowledged ones wait
                            // so they can be checked for state and acknowledged once product
                            // details are known.
                            if (p.isAcknowledged()) {
                                applyPurchase(p);
                                Log.d(TAG, "Acknowledged Purchase. " + p.getSkus().get(0));
                            } else {
                                nonAcknowledgedPurchasesList.add(p);
                            }
                        }
                    }

                    getAvailableProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Example: with 0, 1 and 2 attempts made, a reconnect is scheduled 5 seconds later
                // each time; the fourth disconnect reports the error instead.
                if (connectionAttempts < 3) {
                    connectionAttempts++;
                    // Handler() binds to the calling thread's looper; passing this same listener
                    // again gives the new attempt the same retry logic.
                    final Handler handler = new Handler();
                    handler.postDelayed(() -> mBillingClient.startConnection(this), 5000);
                } else {
                    // show error
                    billingManagerResponseListener.onBillingActionError("Failed to connect to the Billing Service", null);
                }

                Log.e(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    private void getAvailableProducts() {
        // Nothing is queried or reported if the client is not connected.
        if (mBillingClient.isReady()) {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();

            mBillingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && skuDetailsList != null) {
                            mSkuDetailsList = skuDetailsList;

                            // Apply non acknowledged purchases after retrieving available products
                            for (Purchase p : nonAcknowledgedPurchasesList) {
                                for (SkuDetails sku : mSkuDetailsList) {
                                    // Only purchases whose product id is among the loaded details
                                    // are handled; others stay unprocessed.
                                    if (p.getSkus().contains(sku.getSku()))
                                        handlePurchase(p);
                                }
                            }

                            // The listener hears about the list after pending purchases were
                            // passed to handlePurchase, though their acknowledgements finish
                            // asynchronously.
                            billingManagerResponseListener.onSkuListLoadComplete(mSkuDetailsList);
                        } else {
                            // show error
                            billingManagerResponseListener.onBillingActionError("Failed to load product list.", billingResult);
                        }
                    }
            );
        }
    }

    // Perform the in-app purchase; repeated clicks within 2 seconds are ignored
    public void purchase(String skuType) {
        // Example: clicks at 10000 ms and 11500 ms elapsed give a difference of 1500 < 2000, so
        // the second returns; a click at 12100 ms is accepted. elapsedRealtime is monotonic, so
        // wall-clock changes don't affect this.
        if (SystemClock.elapsedRealtime() - mLastPurchaseClickTime < 2000) {
            Log.d(TAG, "Purchase click cancelled");
            return;
        }
        // Stamped before the product lookup, so even a click for an unknown id starts a new
        // 2-second window.
        mLastPurchaseClickTime = SystemClock.elapsedRealtime();

        // An id not among the loaded details, or any id before details load, launches nothing and
        // reports nothing.
        for (SkuDetails sku : mSkuDetailsList) {
            if (skuType.equals(sku.getSku())) {

                // Stored before launching so the acknowledgement callback has a product to report.
                skuToBePurchased = sku;
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(sku)
                        .build();
                mBillingClient.launchBillingFlow(activity, billingFlowParams);

                break;
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // An OK result with a null list, or any non-OK code such as a user cancellation, goes to
        // the error callback with an empty message, so the listener must read the BillingResult.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            billingManagerResponseListener.onBillingActionError("", billingResult);
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Only completed purchases count; pending and unspecified states are neither applied nor
        // acknowledged.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Applied before acknowledging, so premium is stored even if the acknowledgement later
            // fails.
            applyPurchase(purchase);

            // Acknowledge purchase if not already acknowledged
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken()).build();
                // The result comes back to onAcknowledgePurchaseResponse on this object.
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
            }
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Failed acknowledgements are not reported to the listener.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingManagerResponseListener.onPurchaseSuccess(skuToBePurchased);
        }
    }

    /**
     * Example: 1990000 micros gives 1.99.
     */
    public static double getPriceAmount(SkuDetails skuDetails) {
        return skuDetails.getPriceAmountMicros() / 1000000.0;
    }

    /**
     * Returns the price of the first loaded product the purchase contains, or 0.0 if none match.
     * Acknowledged purchases applied at connection time run before details load, so they add 0.0.
     */
    private double getPurchaseAmountFromSku(Purchase p) {
        double amount = 0.0;
        for (SkuDetails sku : mSkuDetailsList) {
            if (p.getSkus().contains(sku.getSku())) {

                amount = getPriceAmount(sku);
                break;
            }
        }

        return amount;
    }

    /**
     * Any of the four product ids marks the user premium and adds the product's price to the
     * donated total; purchases of other ids change nothing.
     */
    private void applyPurchase(Purchase p) {
        double purchaseAmount = getPurchaseAmountFromSku(p);

        List<String> skus = p.getSkus();
        if (skus.contains(SKU_PREMIUM_PURCHASE)
                || skus.contains(SKU_DONATION_1)
                || skus.contains(SKU_DONATION_2)
                || skus.contains(SKU_DONATION_3)) {
            Preferences.setAsPremium((float) purchaseAmount);
        }
    }

    /**
     * A second call does nothing because the client is nulled; other methods use the client
     * without a null check, so this must come last.
     */
    public void closeConnection() {
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }
}
