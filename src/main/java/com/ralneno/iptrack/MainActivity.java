/*
 * Hosts the drawer navigation, records network facts in static fields and runs the interstitial ad
 * logic that other screens call. onCreate sets context and the preferences before the first ad
 * load, then stores the gateway IP and this device's wlan0 MAC, and starts a background read of
 * the "mac.txt" asset into hashMapVendors. NetworkScannerListAdapter reads gateWayIP,
 * macAddressOfDevice and hashMapVendors. Ads are gated by the PREF_NO_ADS_UNLOCKED preference,
 * which InAppPurchaseActivity writes. showAdsIfLoaded counts its calls and shows an ad the first
 * time one is ready, then only on every fourth call, loading a replacement otherwise. Drawer items
 * for sharing, privacy, rating and removing ads are handled here; all other items go to the
 * NavController.
 */
package com.ralneno.iptrack;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private AppBarConfiguration mAppBarConfiguration;
    /**
     * Key is a lowercase, colon-separated MAC prefix taken from the first token of each asset
     * line; value is the rest of the line. It is filled on a background thread, so lookups made
     * before the read finishes return null.
     */
    public static HashMap<String, String> hashMapVendors;
    /**
     * DHCP gateway in dotted form; the list adapter compares each device IP against it to mark the
     * gateway row.
     */
    public static String gateWayIP;
    BufferedReader reader;
    String textFileName;
    /**
     * Empty until onCreate runs. After that it is the uppercase, colon-separated wlan0 address, an
     * empty string when that interface reports no hardware address, or the fixed fallback from
     * getMacAddr.
     */
    public static String macAddressOfDevice = "";
    /**
     * Holds a loaded ad until it is shown; it is null when none has loaded yet, after a failed
     * load, and right after a show.
     */
    static InterstitialAd adMobInterstitialAd;
    /**
     * Static because loadAdmobAd is static and needs a Context; it is set at the start of
     * onCreate.
     */
    static Context context;
    static String admobAdID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    static AdRequest admobAdRequest;
    /**
     * Cached copy of the preference. loadAdmobAd refreshes it each time, and showAdsIfLoaded
     * trusts the cached value without rereading it.
     */
    static boolean isNoAdsPurchased = false;
    static SharedPreferences localSharedPreferences;
    /**
     * Together with adCounter this spaces ads out: the first ready ad is shown at once, and after
     * that only when the counter is a multiple of 4. Both are reset in onDestroy.
     */
    static boolean isAdShowed = false;
    static int adCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The start destination's view, which shows and loads ads, is made inside setContentView.
        context = this;
        localSharedPreferences = getSharedPreferences("FAVORITEMESSAGES", Context.MODE_PRIVATE);
        isNoAdsPurchased = localSharedPreferences.getBoolean("PREF_NO_ADS_UNLOCKED", false);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // One request object is shared by every later load.
        admobAdRequest = new AdRequest.Builder().build();
        loadAdmobAd();

        setContentView(R.layout.activity_main);

        textFileName = "mac.txt";
        hashMapVendors = new HashMap<String, String>();

        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        gateWayIP = Formatter.formatIpAddress(wm.getDhcpInfo().gateway);
        Log.i("IPTRACK", "GateWay IP : " + gateWayIP);
        macAddressOfDevice = getMacAddr();

        // Runs on a background thread, so onCreate goes on without waiting and hashMapVendors
        // fills in later.
        new FileReadOperation().execute();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_IPTracker, R.id.nav_MYIPTrack,
                R.id.nav_IP_History, R.id.nav_IP_Traceroute)
                .setDrawerLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);
        // After setupWithNavController, whose own listener would otherwise replace this one.
        navigationView.setNavigationItemSelectedListener(this);

    }

    /**
     * Returns the first interface named "wlan0" (case-insensitive) as uppercase hex pairs joined
     * by colons, an empty string when it has no hardware address, or the fixed fallback when no
     * such interface exists or enumeration throws.
     */
    public String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder macAddress = new StringBuilder();
                for (byte b : macBytes) {
                    // With %X, a Byte is formatted as unsigned, so byte -86 becomes "AA" and 10
                    // becomes "0A:", each pair followed by a colon.
                    macAddress.append(String.format("%02X:", b));
                }

                // Drops the trailing colon, so six bytes give 17 characters, not 18; an empty
                // array leaves the builder empty and is skipped.
                if (macAddress.length() > 0) {
                    macAddress.deleteCharAt(macAddress.length() - 1);
                }
                return macAddress.toString();
            }

        } catch (Exception ex) {

        }
        // Reached when no wlan0 interface exists or the lookup threw.
        return "02:00:00:00:00:00";
    }

    /**
     * Parses the vendor table asset into hashMapVendors; onPreExecute and onPostExecute do
     * nothing, so no code is told when loading ends.
     */
    class FileReadOperation extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            // try-with-resources closes the asset stream; the reader field wraps that stream and
            // is only valid inside this block.
            try (InputStream inputStream = getAssets().open(textFileName)) {
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String aDataRow = "";

                while ((aDataRow = reader.readLine()) != null) {
                    // Empty lines are skipped. A line of only spaces passes this check, nextToken
                    // then throws, and the catch below ends the read, keeping the entries already
                    // added.
                    if (!aDataRow.equals("")) {
                        StringTokenizer st = new StringTokenizer(aDataRow);
                        String strMACID = st.nextToken();
                        // Normalizes the key so it matches the adapter's lookup: "00-1A-2B"
                        // becomes "00:1a:2b", the same as the first 8 characters of "00:1A:2B:…"
                        // lowercased.
                        strMACID = strMACID.toLowerCase().replace('-', ':');
                        String strVendor = "";
                        while (st.hasMoreTokens()) {
                            // Joins the remaining tokens with single spaces and keeps a trailing
                            // space, so the tokens "Foo" and "Bar" give "Foo Bar ".
                            strVendor = strVendor + st.nextToken() + " ";
                        }
                        // A repeated prefix overwrites the earlier vendor.
                        hashMapVendors.put(strMACID, strVendor);
                    }
                }
            } catch (Exception ex) {
                // Any failure is only logged, leaving the map with whatever was read so far.
                Log.i("IPTRACK", "Exception in File Opening : " + ex.getMessage());
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(final Void unused) {
        }
    }

    /**
     * Rereads the preference on every call, so an unlock stored by InAppPurchaseActivity stops
     * further loads. The load is asynchronous, and the callback fills adMobInterstitialAd later.
     * It needs context and localSharedPreferences, which onCreate sets first.
     */
    static void loadAdmobAd() {

        isNoAdsPurchased = localSharedPreferences.getBoolean("PREF_NO_ADS_UNLOCKED", false);

        if (isNoAdsPurchased) {
            Log.i("IPTRACK", "No Ads Purchased, Do not load Ad");
            return;
        }

        InterstitialAd.load(context, admobAdID, admobAdRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        adMobInterstitialAd = interstitialAd;
                        Log.i("IPTRACK", "Admob Ad Loaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("IPTRACK", "Admob failed to load, Error : " + loadAdError.toString());
                        adMobInterstitialAd = null;
                    }
                });
    }

    /**
     * Relies on the cached isNoAdsPurchased, so an unlock is seen here only after the next
     * loadAdmobAd refreshes it. Every call that does not show an ad starts a new load.
     */
    static void showAdsIfLoaded(Activity activity) {

        if (isNoAdsPurchased) {      // if no ads purchased
            Log.i("IPTRACK", "No Ads Purchased, Do not Show Ad");
            return;
        }

        adCounter++;
        Log.i("IPTRACK", " Ad Counter : " + adCounter);

        // Trace with an ad ready each time: call 1 shows it (isAdShowed is false), calls 2 and 3
        // skip since 2 and 3 are not multiples of 4, and call 4 shows again. If no ad is ready on
        // call 1, isAdShowed stays false, so the next call with a ready ad shows it.
        if (adMobInterstitialAd != null && (!isAdShowed || adCounter % 4 == 0)) {
            isAdShowed = true;
            adMobInterstitialAd.show(activity);
            adMobInterstitialAd = null;     // a shown ad can't be shown again; the next call loads another
        } else
            loadAdmobAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The statics outlive this activity, so they are reset here and a new MainActivity again
        // shows the first ready ad at once.
        adCounter = 0;
        isAdShowed = false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every branch returns true. The four menu IDs checked first never reach the
        // NavController, and any other item navigates and closes the drawer.
        int id = item.getItemId();
        Log.i("IPTRACK", "Navigation item selected");

        if (id == R.id.menuShareApp) { // share app
            Intent intent = new Intent();
            String appPackageName = getPackageName();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "Hi, try this app  https://play.google.com/store/apps/details?id=" + appPackageName);
            intent.setType("text/plain");
            // The chooser lets the user pick the sharing app each time.
            startActivity(Intent.createChooser(intent, "Share This App"));
            return true;
        } else if (id == R.id.menuPrivacy) {  // privacy policy
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://privacy.example/privacy-policy-of-apps.html"));
            startActivity(i);
            return true;
        } else if (id == R.id.menuRateApp) {   //rating on playstore

            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object

            // Tries the store app's market scheme first and falls back to the web page when no app
            // handles it.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            return true;
        } else if (id == R.id.menuRemoveAds) {
            // Opening InAppPurchaseActivity starts the purchase flow at once, once billing
            // connects.
            startActivity(new Intent(this, InAppPurchaseActivity.class));
            return true;
        } else {
            // The drawer is closed here, since this listener takes the place of the one
            // setupWithNavController installed.
            NavigationUI.onNavDestinationSelected(item, Navigation.findNavController(this, R.id.nav_host_fragment));
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
            return true;
        }
    }
}
