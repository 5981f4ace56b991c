package com.ralneno.iptrack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part of a start: the device's network state (a Wi-Fi DHCP gateway), the stored IP
 * history, and the launcher intent from the manifest, started as Android would.
 */
final class AppHost {

    static final String GATEWAY = "192.168.1.1";

    static void storeHistory(String history) {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(Constants.SHARED_PREFRENCE_NAME, Context.MODE_PRIVATE)
                .edit().putString(Constants.SHARED_PREFRENCE_IPHISTORY, history).commit();
    }

    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DhcpInfo dhcpInfo = new DhcpInfo();
        dhcpInfo.gateway = 0x0101A8C0; // GATEWAY, in the byte order that DhcpInfo keeps
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcpInfo);
        // The vendor table is read by an AsyncTask: run it at once, so the rows see it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity((Class<MainActivity>) launcher, launch).setup();
    }
}
