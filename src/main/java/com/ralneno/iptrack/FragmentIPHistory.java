package com.ralneno.iptrack;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Lists the IPs saved in the history preference. Entries are separated by "^", and the IP is the
 * part of each entry before the first "$".
 */
public class FragmentIPHistory extends Fragment {

    SharedPreferences localSharedPreferences;
    SharedPreferences.Editor localSharedPrefEditor;

    ListView listViewIPHistory;
    LinearLayout layoutIPHistory;
    IPHistoryListAdapter ipHistoryListAdapter;
    ArrayList<String> arrayListIPAddress;

    View root;
    TextView textViewHistoryEmpty;

    boolean isHistoryEmpty = false;
    int positionSelected;
    String strItemToDelete, ipAddressSelected;
    Parcelable state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment never receives onCreateOptionsMenu, so the delete-all
        // menu item would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_history, container, false);

        layoutIPHistory = root.findViewById(R.id.layoutIPHistory);
        listViewIPHistory = root.findViewById(R.id.listViewIPHistory);
        textViewHistoryEmpty = root.findViewById(R.id.textViewIPHistoryEmpty);

        //For Storing and retrieving the History
        localSharedPreferences = getActivity().getSharedPreferences(Constants.SHARED_PREFRENCE_NAME, Context.MODE_PRIVATE);
        // One editor is created here and reused for every history write in this fragment.
        localSharedPrefEditor = localSharedPreferences.edit();

        MainActivity.showAdsIfLoaded(getActivity());
        return root;
    }

    @Override
    public void onPause() {
        //Saving the state of the ListView
        state = listViewIPHistory.onSaveInstanceState();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is rebuilt from preferences on every resume, so it always reflects the stored
        // history.
        arrayListIPAddress = new ArrayList<>();
        getAllIPInHistory();

        if (isHistoryEmpty) {
            listViewIPHistory.setVisibility(View.GONE);
            textViewHistoryEmpty.setVisibility(View.VISIBLE);
        } else {
            listViewIPHistory.setVisibility(View.VISIBLE);
            textViewHistoryEmpty.setVisibility(View.GONE);

            ipHistoryListAdapter = new IPHistoryListAdapter(getActivity(), arrayListIPAddress);
            listViewIPHistory.setAdapter(ipHistoryListAdapter);
        }
        //Restoring the state of the ListView
        if (state != null) {
            // Runs after setAdapter, so the restored position applies to the freshly loaded data.
            listViewIPHistory.onRestoreInstanceState(state);
        }

        //OnItemListener for the ListView
        listViewIPHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                positionSelected = position;
                // Each entry holds the IP before a "$". StringTokenizer returns the whole entry
                // when no "$" is present.
                strItemToDelete = arrayListIPAddress.get(positionSelected);

                StringTokenizer stringTokenizer = new StringTokenizer(strItemToDelete, "$");
                ipAddressSelected = stringTokenizer.nextToken();
                // Appending "^" makes the deletion match the entry together with its separator, so
                // the remaining entries stay "^"-separated.
                strItemToDelete = strItemToDelete + "^";

                showPopupMenu(positionSelected, view);
            }
        });
    }

    void showPopupMenu(final int pos, final View view) {
        //start a new menu creation
        PopupMenu popupMenu = new PopupMenu(getActivity(), view, Gravity.RIGHT);
        MenuInflater menuInflater = popupMenu.getMenuInflater();

        //Inflate the view and display the Menu Clicked from the List view.
        menuInflater.inflate(R.menu.iphistory_list_popup_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.copyHistoryIP:
                        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("GPS Details", ipAddressSelected);
                        clipboardManager.setPrimaryClip(clipData);
                        showSnackBarWithMessage("IP Address copied.");
                        return true;
                    case R.id.shareHistoryIP:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, ipAddressSelected);
                        intent.setType("text/plain");
                        startActivity(Intent.createChooser(intent, "Share IP"));
                        return true;
                    case R.id.deleteHistoryIP:
                        String ipAddressList = localSharedPreferences.getString(Constants.SHARED_PREFRENCE_IPHISTORY, "");
                        // Only the first whole entry is removed, as only one row leaves the list;
                        // the leading "^" keeps a match from starting inside another entry.
                        String putData = ("^" + ipAddressList).replaceFirst(Pattern.quote("^" + strItemToDelete), "^").substring(1);
                        localSharedPrefEditor.putString(Constants.SHARED_PREFRENCE_IPHISTORY, putData);
                        // commit writes synchronously, so the preference is updated before the
                        // in-memory list changes.
                        localSharedPrefEditor.commit();

                        // pos is the row that was clicked when this menu was opened.
                        arrayListIPAddress.remove(pos);
                        ipHistoryListAdapter.notifyDataSetChanged();
                        showSnackBarWithMessage("IP Address deleted.");
                        return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    void getAllIPInHistory() {
        String ipAddressList = localSharedPreferences.getString(Constants.SHARED_PREFRENCE_IPHISTORY, "");

        // Only an exactly empty string counts as no history. A value made only of separators
        // yields an empty list that is still shown.
        if (!ipAddressList.equals("")) {
            // StringTokenizer skips empty tokens, so a leading, trailing or doubled "^" never
            // yields a blank row.
            StringTokenizer stringTokenizer = new StringTokenizer(ipAddressList, "^");
            int num = stringTokenizer.countTokens();

            for (int i = 0; i < num; i++) {
                String ip = stringTokenizer.nextToken();
                arrayListIPAddress.add(ip);
            }
            isHistoryEmpty = false;
        } else {
            isHistoryEmpty = true;
        }
    }

    void showDialogForAllIPDeletion() {
        String ipAddressList = localSharedPreferences.getString(Constants.SHARED_PREFRENCE_IPHISTORY, "");

        if (ipAddressList.equals("")) {
            showSnackBarWithMessage("No IP to delete.");
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("Delete all IP Addresses");
            alertDialog.setIcon(android.R.drawable.ic_dialog_info);
            alertDialog.setMessage("All IP Addresses will be deleted.\n" +
                    "Do you want to Delete all IP Addresses?\n");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                    // The in-memory list is not cleared here. The view is hidden instead, and the
                    // list is rebuilt from the emptied preference on the next resume.
                    localSharedPrefEditor.putString(Constants.SHARED_PREFRENCE_IPHISTORY, "");
                    localSharedPrefEditor.commit();

                    listViewIPHistory.setVisibility(View.GONE);
                    textViewHistoryEmpty.setVisibility(View.VISIBLE);
                    showSnackBarWithMessage("All IP Addresses Deleted.");
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_ip_history, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.deleteAllIps) {
            showDialogForAllIPDeletion();
            return true;
        }
        return false;
    }

    void showSnackBarWithMessage(String strSnack) {
        // 4000 is a custom duration in milliseconds (four seconds) rather than one of the Snackbar
        // length constants.
        final Snackbar snack = Snackbar.make(layoutIPHistory, strSnack, 4000);
        View snackBarView = snack.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        snack.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snack.dismiss();
            }
        });
        snack.show();
    }
}
