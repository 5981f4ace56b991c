/*
 * Sells the one-time "ip_remove_ads" in-app product and records ownership under the
 * PREF_NO_ADS_UNLOCKED key in the "FAVORITEMESSAGES" preferences, the same file and key
 * MainActivity reads. onCreate builds the billing client and then connects. Once the connection is
 * ready, it checks existing purchases and also fetches the product details, which immediately
 * launches the purchase flow, so opening this screen starts a purchase. The flow's outcome arrives
 * in purchasesUpdatedListener, which acknowledges a new purchase or handles failure. The flag is
 * written after a successful acknowledgement, or directly when the item is already owned or found
 * among existing purchases; each dialog's OK button finishes the activity.
 */
package com.ralneno.iptrack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class InAppPurchaseActivity extends AppCompatActivity {

    /**
     * Built in initialliseBillingClient; startBillingConnections and queryRemoveAdsToPurchase both
     * dereference it, so onCreate must build it before connecting.
     */
    private BillingClient billingClient;
    /**
     * Must match the literal key that MainActivity.loadAdmobAd reads, or the purchase will not
     * stop ads.
     */
    final String PREF_NO_ADS_UNLOCKED = "PREF_NO_ADS_UNLOCKED";
    SharedPreferences localSharedPreferences;
    /**
     * Set in onCreate and shared by the three callbacks that write the flag; commit() writes
     * synchronously before the callback returns.
     */
    SharedPreferences.Editor localEditor;

    /**
     * Set to true alongside every write of the preference flag, so it mirrors what was stored
     * during this activity's life.
     */
    boolean isAdUnlocked = false;
    /**
     * True after a successful setup and false again after a disconnect.
     */
    boolean billingConnectionOK = false;

    /**
     * Defaults that onSkuDetailsResponse overwrites with the title and description fetched for the
     * product.
     */
    String title = "Remove Ads", detail = "Subscribe for NO Ads Feature and enjoy the App without Ads.\n" +
            "Just pay a little amount once and enjoy for Life Time.\nSubscription valid for Life Time.\n\n";

    /**
     * launchBillingFlow needs the Activity, and inside the anonymous listener classes `this` is
     * the listener, so the activity is kept here in onCreate.
     */
    Activity activity;

    /**
     * Only an OK acknowledgement stores the unlock flag; any other response code is logged and
     * leaves the flag unchanged, so an unacknowledged purchase is not recorded here.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.i("IPTRACK", "Purchase Acknowledge Failed Response Code : " + billingResult.getResponseCode());
                return;
            }
            Log.i("IPTRACK", "Purchase Acknowledged");
            localEditor.putBoolean(PREF_NO_ADS_UNLOCKED, true);
            localEditor.commit();
            isAdUnlocked = true;
        }
    };

    /**
     * Acts only on a PURCHASED purchase that is not yet acknowledged; pending or already
     * acknowledged purchases pass through with no request and no dialog.
     */
    void processThePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            Log.i("IPTRACK", "Purchase Done, Requesting for Acknowledge");
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                // The success dialog is shown as soon as the request is sent; the flag itself is
                // written later, when acknowledgePurchaseResponseListener gets an OK.
                showPurchaseSuccessfulDialog();
            }

        }
    }

    /**
     * Receives the result of launchBillingFlow: OK with a list goes to processThePurchase, a
     * cancel shows the failure dialog, ITEM_ALREADY_OWNED unlocks directly, and any other code
     * shows the failure dialog.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                // Only the first purchase is handled; the flow here is launched for the single
                // "ip_remove_ads" product.
                Purchase purchase = purchases.get(0);
                processThePurchase(purchase);
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                Log.i("IPTRACK", "Purchase Failed , User Cancelled");
                showPurchaseFailedDialog();
            } else {
                // Handle any other error messages
                Log.i("IPTRACK", "Purchase Failed Response Code : " + billingResult.getResponseCode());
                // An already-owned item counts as unlocked: the flag is stored without an
                // acknowledgement call, and the "already purchased" dialog is shown instead of the
                // failure one.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    localEditor.putBoolean(PREF_NO_ADS_UNLOCKED, true);
                    localEditor.commit();
                    isAdUnlocked = true;
                    showNoAdsAlreadyPurchasedDialog();
                } else {
                    showPurchaseFailedDialog();
                }
            }
        }
    };

    /**
     * Restores ownership from purchases the store already knows about. It sets the flag only when
     * the first entry is PURCHASED and its first SKU is "ip_remove_ads"; further entries are not
     * examined, and the flag is never cleared here.
     */
    PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && list != null && !list.isEmpty()) {

                if (list.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && list.get(0).getSkus().get(0).equals("ip_remove_ads")) {
                    Log.i("IPTRACK", "Ad Remove Unlocked");
                    localEditor.putBoolean(PREF_NO_ADS_UNLOCKED, true);
                    localEditor.commit();
                    isAdUnlocked = true;
                }

            } else {
                // Reached for a non-OK code or an empty or null list; a null list prints as "null"
                // in this log.
                Log.i("IPTRACK", "Nothing Purchased : " + list);
            }

        }
    };

    /**
     * The listener set here is the one that receives every launchBillingFlow result;
     * enablePendingPurchases is required by the billing library before build() succeeds.
     */
    void initialliseBillingClient() {

        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    public void startBillingConnections() {
        // startConnection returns at once; setup completes later in onBillingSetupFinished.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingConnectionOK = true;
                    // Both queries are asynchronous, so the purchase flow does not wait for the
                    // ownership check; if the product is already owned, the flow reports
                    // ITEM_ALREADY_OWNED, handled in purchasesUpdatedListener.
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, purchasesResponseListener);
                    queryRemoveAdsToPurchase();
                    Log.i("IPTRACK", "Billing Connection OK true");
                } else {
                    Log.i("IPTRACK", "Billing Connection Failed Response Code : " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only clears the flag; the connection is started again only when onCreate runs
                // for a new instance.
                billingConnectionOK = false;
                Log.i("IPTRACK", "Billing Connection Disconnected");
            }
        });
    }

    /**
     * Fetches details for the single product and, on success, launches the purchase flow straight
     * away; on failure it shows the failure dialog, which closes the screen.
     */
    public void queryRemoveAdsToPurchase() {
        List<String> skuList = new ArrayList<>();
        skuList.add("ip_remove_ads");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {

                        Log.i("IPTRACK", "onSkuDetailsResponse");

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            // Taken as the only entry, since only one SKU was requested.
                            SkuDetails skuDetails = skuDetailsList.get(0);
                            title = skuDetails.getTitle();
                            detail = skuDetails.getDescription();
                            Log.i("IPTRACK", "SKU Fetched Title :" + title);
                            Log.i("IPTRACK", "SKU Fetched Detail :" + detail);

                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();

                            // Only this launch result is checked here; whether the purchase itself
                            // succeeds is reported later to purchasesUpdatedListener.
                            BillingResult billingFlowResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                            if (billingFlowResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                Log.i("IPTRACK", "Billing Flow Launched successfully");
                            }

                        } else {
                            showPurchaseFailedDialog();
                            Log.i("IPTRACK", "Failed to Fetch SKU Response Code " + billingResult.getResponseCode());
                        }

                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.in_app_purchase);

        // Stored before the billing calls below, since the SKU callback needs it to launch the
        // flow.
        activity = this;
        // MainActivity reads this same file and key at startup and on every loadAdmobAd call, so a
        // stored unlock stops ad loading there.
        localSharedPreferences = getSharedPreferences("FAVORITEMESSAGES", MODE_PRIVATE);
        localEditor = localSharedPreferences.edit();

        // Order matters: startBillingConnections uses the client this call builds.
        initialliseBillingClient();
        startBillingConnections();

    }

    /**
     * Each dialog's OK button dismisses it and finishes the activity, returning to the previous
     * screen; the isFinishing check skips showing it when the activity is already closing.
     */
    public void showPurchaseSuccessfulDialog() {

        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle("Success");
        alert.setMessage("Your Purchase was successful.\nEnjoy Ad Free Experience now.");
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        if (!isFinishing())
            alert.show();
    }

    /**
     * Used for a user cancel, a failed product query and any purchase error other than
     * already-owned.
     */
    public void showPurchaseFailedDialog() {

        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle("Purchase Failed");
        alert.setMessage("Your Purchase was not successful.\nPlease try again.");
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        if (!isFinishing())
            alert.show();
    }

    /**
     * Shown only for ITEM_ALREADY_OWNED, after the flag has been stored.
     */
    public void showNoAdsAlreadyPurchasedDialog() {

        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle("Already Purchased");
        alert.setMessage("You have already purchased this \"No Ads\" Subscription.\n" +
                "Ads will not ne shown in the App.\nEnjoy Ads Free Experience.");
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        if (!isFinishing())
            alert.show();
    }

}
