package com.ralneno.iptrack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class IPHistoryListAdapter extends BaseAdapter {

    private Context mContext;
    ArrayList<String> arrayListIPAddress;

    public IPHistoryListAdapter(Context c, ArrayList<String> ipAddressArrayList) {
        mContext = c;
        arrayListIPAddress = ipAddressArrayList;
    }

    @Override
    public int getCount() {
        return arrayListIPAddress.size();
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
        View myView = layoutInflater.inflate(R.layout.each_history_ip, parent, false);

        TextView textViewHistoryIP = myView.findViewById(R.id.textViewHistoryIP);

        // Each entry holds the IP before its first "$".
        StringTokenizer stringTokenizer = new StringTokenizer(arrayListIPAddress.get(position), "$");
        textViewHistoryIP.setText(stringTokenizer.nextToken());

        return myView;
    }
}
