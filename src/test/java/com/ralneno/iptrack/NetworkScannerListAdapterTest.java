package com.ralneno.iptrack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NetworkScannerListAdapterTest {

    static Device device(String hostname, int lastByte, String mac, float time) throws Exception {
        Device device = new Device(InetAddress.getByAddress(hostname, new byte[]{(byte) 192, (byte) 168, 1, (byte) lastByte}));
        device.mac = mac;
        device.time = time;
        return device;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imageViewEachScannedIcon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rowsShowTheGatewayThisDeviceWithItsVendorAndOtherDevices() throws Exception {
        ActivityController<MainActivity> controller = AppHost.start();
        MainActivity activity = controller.get();
        assertEquals(activity.getMacAddr(), MainActivity.macAddressOfDevice);
        // The host has no Wi-Fi chip: give this device a MAC whose vendor is in the table.
        MainActivity.macAddressOfDevice = "00:00:0C:12:34:56";

        NetworkScannerListAdapter adapter = new NetworkScannerListAdapter(activity, new ArrayList<>(Arrays.asList(
                device("router.lan", 1, "b8:27:eb:00:00:01", 2.5f),
                device("phone.lan", 20, null, 0),
                device("laptop.lan", 30, "aa:bb:cc:dd:ee:ff", 12))));
        FrameLayout parent = new FrameLayout(activity);
        View gateway = adapter.getView(0, null, parent);
        View thisDevice = adapter.getView(1, null, parent);
        View other = adapter.getView(2, null, parent);

        assertEquals("IP : " + AppHost.GATEWAY + " (Gateway)", text(gateway, R.id.textViewScannerIP));
        assertEquals("MAC : b8:27:eb:00:00:01", text(gateway, R.id.textViewScannerMAC));
        assertEquals("router.lan", text(gateway, R.id.textViewScannedVendor));
        assertEquals("Response Time : 2.5 ms", text(gateway, R.id.textViewScannedTime));
        assertEquals(R.drawable.gateway, icon(gateway));

        assertEquals("IP : 192.168.1.20 (This Device)", text(thisDevice, R.id.textViewScannerIP));
        assertEquals("MAC : 00:00:0C:12:34:56", text(thisDevice, R.id.textViewScannerMAC));
        assertEquals("Cisco Systems, Inc", text(thisDevice, R.id.textViewScannedVendor).trim());
        assertEquals(R.drawable.mobile2, icon(thisDevice));

        assertEquals("IP : 192.168.1.30", text(other, R.id.textViewScannerIP));
        assertEquals("MAC : aa:bb:cc:dd:ee:ff", text(other, R.id.textViewScannerMAC));
        assertEquals("laptop.lan", text(other, R.id.textViewScannedVendor));
        assertEquals("Response Time : 12.0 ms", text(other, R.id.textViewScannedTime));
        controller.pause().stop().destroy();
    }

    @Test
    public void pingOptionsKeepTheirMinimums() {
        PingOptions options = new PingOptions();
        options.setTimeoutMillis(200);
        options.setTimeToLive(0);

        assertEquals(1000, options.getTimeoutMillis());
        assertEquals(1, options.getTimeToLive());
    }
}
