/*
 * Builds one row per Device for the scan result list, showing IP, MAC, a hostname or vendor name,
 * and response time. It reads MainActivity's static gateway IP, device MAC and vendor map. A
 * device whose MAC is null or empty is shown as this device, using its own MAC and a vendor lookup
 * on the MAC's 8-character prefix. The last row built is kept in myView as the anchor for
 * snackbars.
 */
package com.ralneno.iptrack;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class NetworkScannerListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's list by reference, so getCount and getView reflect changes the caller
     * makes to it.
     */
    ArrayList<Device> arrayListDevices;
    View myView;

    public NetworkScannerListAdapter(Context c, ArrayList<Device> deviceArrayList) {
        mContext = c;
        arrayListDevices = deviceArrayList;
    }

    @Override
    public int getCount() {
        return arrayListDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater) mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        myView = layoutInflater.inflate(R.layout.each_scan_result, parent, false);

        TextView textViewScannerIP = myView.findViewById(R.id.textViewScannerIP);
        TextView textViewScannerMAC = myView.findViewById(R.id.textViewScannerMAC);
        TextView textViewScannedVendor = myView.findViewById(R.id.textViewScannedVendor);
        TextView textViewScannedTime = myView.findViewById(R.id.textViewScannedTime);
        ImageView imageViewEachScannedIcon = myView.findViewById(R.id.imageViewEachScannedIcon);

        Device device = arrayListDevices.get(position);
        textViewScannedVendor.setText(device.hostname);

        // The gateway label is set first; the empty-MAC branch below may replace this text with
        // the "(This Device)" label.
        if (device.ip.equals(MainActivity.gateWayIP)) {   // if gateway ip is answered
            textViewScannerIP.setText("IP : " + device.ip + " (Gateway)");
            imageViewEachScannedIcon.setImageResource(R.drawable.gateway);
        } else
            textViewScannerIP.setText("IP : " + device.ip);

        // With macAddressOfDevice "0A:1B:2C:3D:4E:5F", the lookup key is "0a:1b:2c", matching the
        // format FileReadOperation stores.
        if (device.mac == null || device.mac.equals("")) {
            textViewScannerIP.setText("IP : " + device.ip + " (This Device)");
            textViewScannerMAC.setText("MAC : " + MainActivity.macAddressOfDevice);
            imageViewEachScannedIcon.setImageResource(R.drawable.mobile2);

            // Skips the lookup for the empty address, falling back to the hostname; the length
            // guard keeps substring(0, 8) from throwing.
            if (MainActivity.macAddressOfDevice.length() > 8) {
                String vendor = MainActivity.hashMapVendors.get(MainActivity.macAddressOfDevice.substring(0, 8).toLowerCase());
                if (vendor == null)
                    textViewScannedVendor.setText(device.hostname);
                else
                    textViewScannedVendor.setText(vendor);
            } else
                textViewScannedVendor.setText(device.hostname);
        } else
            textViewScannerMAC.setText("MAC : " + device.mac);

        textViewScannedTime.setText("Response Time : " + device.time + " ms");

        return myView;
    }

    void showSnackBarWithMessage(String msg) {
        try {
            // Anchored to the last row getView built; before any row exists myView is null, make
            // throws, and the catch below logs it. 2000 is the duration in milliseconds.
            final Snackbar snack = Snackbar.make(myView, msg, 2000);

            View snackBarView = snack.getView();
            snackBarView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            snack.setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snack.dismiss();
                }
            });
            snack.show();
        } catch (Exception ex) {
            Log.i("IPTRACK", "Exception :" + ex.getMessage());
        }
    }
}
