package com.ralneno.iptrack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void startsOnIPHistoryUnderToolbarWithDrawer() throws Exception {
        controller = AppHost.start();
        MainActivity activity = controller.get();

        assertEquals(R.id.nav_IP_History,
                Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
        assertEquals("IP History", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(activity.findViewById(R.id.listViewIPHistory) instanceof ListView);
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().findItem(R.id.nav_IP_History).isChecked());
    }

    /** Chooses a drawer item as a person would, and returns the intent that it started. */
    Intent choose(int itemId) throws Exception {
        controller = AppHost.start();
        NavigationView drawer = controller.get().findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void drawerIPHistoryShowsTheScreenAndClosesTheDrawer() throws Exception {
        controller = AppHost.start();
        MainActivity activity = controller.get();
        Fragment before = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        drawerLayout.openDrawer(GravityCompat.START, false);

        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_IP_History, 0);
        // Frames drawn as a screen would, which move the closing drawer.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }

        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
        Fragment after = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(after instanceof FragmentIPHistory);
        assertNotSame(before, after);
    }

    @Test
    public void drawerShareAppStartsAChooserWithTheStoreLink() throws Exception {
        Intent chooser = choose(R.id.menuShareApp);

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share This App", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.ralneno.iptrack"));
    }

    @Test
    public void drawerPrivacyOpensThePrivacyPolicy() throws Exception {
        Intent view = choose(R.id.menuPrivacy);

        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://privacy.example/privacy-policy-of-apps.html", view.getDataString());
    }

    @Test
    public void drawerRateAppOpensTheMarket() throws Exception {
        Intent view = choose(R.id.menuRateApp);

        assertEquals("market://details?id=com.ralneno.iptrack", view.getDataString());
    }

    @Test
    public void drawerRateAppFallsBackToTheStoreWebPageWithoutAMarket() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.ralneno.iptrack"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);

        Intent view = choose(R.id.menuRateApp);

        assertEquals(web.getDataString(), view.getDataString());
    }

    @Test
    public void drawerRemoveAdsStartsThePurchaseScreen() throws Exception {
        Intent started = choose(R.id.menuRemoveAds);

        assertEquals(InAppPurchaseActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void interstitialShowsOnTheFirstAndEveryFourthOpeningOfIPHistory() throws Exception {
        controller = AppHost.start();
        NavigationView drawer = controller.get().findViewById(R.id.nav_view);
        int[] shownAfterOpening = new int[5];
        for (int opening = 0; opening < 5; opening++) {
            if (opening > 0) {
                drawer.getMenu().performIdentifierAction(R.id.nav_IP_History, 0);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shownAfterOpening[opening] = ShadowLog.getLogsForTag("Ads").size();
        }

        assertArrayEquals(new int[]{1, 1, 1, 2, 2}, shownAfterOpening);
    }
}
