package com.ralneno.iptrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseActivityTest {

    ActivityController<MainActivity> main;
    ActivityController<InAppPurchaseActivity> purchase;

    @After
    public void tearDown() {
        BillingClient.resetToUnpaid();
        main.pause().stop().destroy();
        if (purchase != null) {
            purchase.pause().stop().destroy();
        }
    }

    /** Chooses Remove Ads in the drawer and creates the screen that it starts. */
    ActivityController<InAppPurchaseActivity> openRemoveAds() throws Exception {
        main = AppHost.start();
        ((NavigationView) main.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menuRemoveAds, 0);
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        purchase = Robolectric.buildActivity(InAppPurchaseActivity.class, started).create();
        return purchase;
    }

    boolean adsRemoved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("FAVORITEMESSAGES", Context.MODE_PRIVATE)
                .getBoolean("PREF_NO_ADS_UNLOCKED", false);
    }

    String dialogShown() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.type == Log.INFO && item.msg.startsWith(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void unpaidFlowFailsAndAdsStay() throws Exception {
        openRemoveAds();

        assertEquals("Purchase Failed", dialogShown());
        assertTrue(logged("IPTRACK", "SKU Fetched Title :ip_remove_ads"));
        assertFalse(adsRemoved());
    }

    @Test
    public void boughtFlowIsAcknowledgedAndRemovesAdsFromTheNextStart() throws Exception {
        BillingClient.makeNextFlowBought();
        openRemoveAds();

        assertEquals("Success", dialogShown());
        assertTrue(logged("IPTRACK", "Purchase Acknowledged"));
        assertTrue(adsRemoved());

        main.pause().stop().destroy();
        ShadowLog.clear();
        main = AppHost.start();
        assertFalse(logged("IPTRACK", "Admob Ad Loaded"));
        assertFalse(logged("Ads", "Interstitial shown"));
    }

    @Test
    public void alreadyOwnedFlowRemovesAds() throws Exception {
        BillingClient.makeOwned("ip_remove_ads");
        openRemoveAds();

        assertEquals("Already Purchased", dialogShown());
        assertTrue(adsRemoved());
    }

    @Test
    public void ownedPurchaseIsRestoredAtSetup() throws Exception {
        BillingClient.makeOwned("ip_remove_ads");
        openRemoveAds();

        // Before the billing flow ends: the setup's query alone restored it.
        assertTrue(adsRemoved());
        assertTrue(logged("IPTRACK", "Ad Remove Unlocked"));
    }
}
