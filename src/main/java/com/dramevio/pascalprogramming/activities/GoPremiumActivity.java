/*
 * Runs the premium purchase screen. It creates a BillingManager whose listener sets the price on
 * the buy button, turns billing errors into alert dialogs, and on a reported purchase shows a
 * dialog whose OK button finishes with RESULT_OK and a "purchaseSuccessful" extra. A wait state
 * (progress bar shown, button disabled) is turned on at creation and on each button press, and
 * each of the three listener callbacks turns it off. The flags skuListLoaded, purchaseSuccessful
 * and isPurchaseFromCurrentSession are shared by the listener, the click handler and
 * setWaitScreen. onDestroy closes the billing connection.
 */
package com.dramevio.pascalprogramming.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.dramevio.pascalprogramming.R;
import com.dramevio.pascalprogramming.billing.BillingManager;
import com.dramevio.pascalprogramming.business.AlertDialogs;
import com.dramevio.pascalprogramming.business.TypefaceUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class GoPremiumActivity extends AppCompatActivity {

    private final static String TAG = "GPActivity";

    private enum PURCHASE_TYPE {NONE, PREMIUM_PURCHASE, DONATION};

    @BindView(R.id.root)
    ConstraintLayout root;

    @BindView(R.id.btnGoPremium)
    Button btnGoPremium;

    @BindView(R.id.pb)
    ProgressBar pb;

    private BillingManager billingManager;
    /**
     * Set once the SKU list arrives; until then setWaitScreen leaves the button's enabled state as
     * the layout defines it.
     */
    boolean skuListLoaded = false;

    /**
     * Once true, every later setWaitScreen call keeps the buy button disabled, whatever its
     * argument.
     */
    private boolean purchaseSuccessful = false;
    /**
     * Set just before the purchase flow starts, so that onPurchaseSuccess can tell a purchase made
     * from this button from any other success it is told about.
     */
    private boolean isPurchaseFromCurrentSession = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_premium);
        ButterKnife.bind(this);

        TypefaceUtil.setTypeface(GoPremiumActivity.this, root);

        // The screen waits here until billing reports either the SKU list or an error.
        setWaitScreen(true);

        billingManager = new BillingManager(this, new BillingManager.BillingManagerResponseListener() {
            @Override
            public void onSkuListLoadComplete(List<SkuDetails> skuList) {
                Log.d(TAG, "SKU List Loaded; Size: " + skuList.size());
                for (SkuDetails sku : skuList) {
                    // Only the SKU "sku_premium_purchase" changes the label; its price string is
                    // inserted into HTML inside a big tag, and the view change is posted to the UI
                    // thread.
                    if (sku.getSku().equals("sku_premium_purchase")) {
                        runOnUiThread(() -> btnGoPremium.setText(Html.fromHtml("BUY PREMIUM<br>For Just <big>" + sku.getPrice() + "</big>")));
                    }
                }
                // Set before setWaitScreen(false), so that call enables the button.
                skuListLoaded = true;
                setWaitScreen(false);
            }

            @Override
            public void onBillingActionError(String errorMessage, BillingResult result) {
                int responseCode = result.getResponseCode();
                switch (responseCode) {
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        alert("Purchase Cancelled");
                        break;
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        alert("You already own this item. Contact developer for support.");
                        break;
                    default:
                        // The default branch shows no alert for an OK code; the wait screen is
                        // still cleared.
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            alert("There was an error processing your request. Please try again later. Error Details: " + result.getDebugMessage());
                        }
                }

                setWaitScreen(false);
            }

            @Override
            public void onPurchaseSuccess(SkuDetails skuDetails) {
                Log.d(TAG, "Purchase Successful!");
                // Set before the setWaitScreen(false) at the end, so the button ends up disabled
                // instead of re-enabled.
                purchaseSuccessful = true;

                if (isPurchaseFromCurrentSession) {
                    // The analytics event is logged only for a purchase started here, and only
                    // when SKU details came with the callback.
                    if (skuDetails != null) {
                        //Record event to Firebase Analytics
                        Bundle bundle = new Bundle();

                        bundle.putDouble(FirebaseAnalytics.Param.PRICE, BillingManager.getPriceAmount(skuDetails));
                        bundle.putString(FirebaseAnalytics.Param.CURRENCY, skuDetails.getPriceCurrencyCode());

                        FirebaseAnalytics.getInstance(GoPremiumActivity.this).logEvent("ecommerce_purchase", bundle);
                    }

                    runOnUiThread(() -> AlertDialogs.alert(GoPremiumActivity.this, "Purchase Successful", "Premium purchase has been successful. All content has been unlocked.", "OK", (dialog, which) -> {
                        Intent returnIntent = new Intent();

                        returnIntent.putExtra("purchaseSuccessful", true);

                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }));
                    // Cleared so that any later success callback gets the "detected" wording.
                    isPurchaseFromCurrentSession = false;
                } else {
                    // Any success not started from this screen's button gets the same result and
                    // finish, with only the message changed.
                    runOnUiThread(() -> AlertDialogs.alert(GoPremiumActivity.this, "Purchase Successful", "Premium purchase has been detected. All content has been unlocked.", "OK", (dialog, which) -> {
                        Intent returnIntent = new Intent();

                        returnIntent.putExtra("purchaseSuccessful", true);

                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }));
                }

                setWaitScreen(false);
            }
        });

        btnGoPremium.setOnClickListener(v -> {
            setWaitScreen(true);
            Log.d(TAG, "Launching purchase flow for SKU_PREMIUM_PURCHASE.");
            try {
                // Set before purchase() runs so that a success callback already sees it; on
                // IllegalStateException it is reset and the wait state is ended.
                isPurchaseFromCurrentSession = true;
                billingManager.purchase("sku_premium_purchase");
            } catch (IllegalStateException e) {
                isPurchaseFromCurrentSession = false;
                alert("There was an error processing your request. Please come back later to try again.");
                setWaitScreen(false);
            }
        });
    }

    /**
     * Always posts to the UI thread. With the list loaded and no purchase made, true shows the
     * progress bar and disables the button, and false hides the bar and enables it. After a
     * purchase the button stays disabled, and before the list loads only the bar changes.
     */
    void setWaitScreen(boolean set) {
        runOnUiThread(() -> {
            pb.setVisibility(set ? View.VISIBLE : View.GONE);

            if (purchaseSuccessful) {
                btnGoPremium.setEnabled(false);
            } else if (skuListLoaded) {
                btnGoPremium.setEnabled(!set);
            }
            Log.d(TAG, "setWaitScreen: " + set);
        });
    }

    void alert(String message) {
        // Shows a dialog titled "Notification"; it is posted to the UI thread because billing
        // callbacks call this.
        runOnUiThread(() -> AlertDialogs.alert(GoPremiumActivity.this, "Notification", message));
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Closing billing client connection.");
        // Closes the billing connection before super.onDestroy() runs.
        billingManager.closeConnection();
        super.onDestroy();
    }
}
