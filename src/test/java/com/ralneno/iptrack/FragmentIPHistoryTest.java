package com.ralneno.iptrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FragmentIPHistoryTest {

    static final String HISTORY = "8.8.8.8$Google^1.1.1.1$Cloudflare^9.9.9.9$Quad9^";

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    void start(String history) throws Exception {
        AppHost.storeHistory(history);
        controller = AppHost.start();
        activity = controller.get();
    }

    ListView list() {
        return activity.findViewById(R.id.listViewIPHistory);
    }

    /** Taps a row, then an item of the popup menu that it opens. */
    void choose(int row, int popupItemId) {
        list().performItemClick(list().getChildAt(row), row, 0);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(popupItemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    boolean shows(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    String storedHistory() {
        return activity.getSharedPreferences(Constants.SHARED_PREFRENCE_NAME, Context.MODE_PRIVATE)
                .getString(Constants.SHARED_PREFRENCE_IPHISTORY, null);
    }

    void deleteAllFromToolbar() {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.deleteAllIps, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void answerDeleteAll(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsARowPerStoredEntryWithItsIP() throws Exception {
        start(HISTORY);

        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(3, list().getCount());
        assertTrue(shows("1.1.1.1"));
        assertFalse(shows("Cloudflare"));
    }

    @Test
    public void withNoHistoryShowsTheEmptyTextInsteadOfTheList() throws Exception {
        start("");

        assertEquals(View.GONE, list().getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewIPHistoryEmpty).getVisibility());
    }

    @Test
    public void copyPutsTheIPOnTheClipboard() throws Exception {
        start(HISTORY);
        choose(1, R.id.copyHistoryIP);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1.1.1.1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(shows("IP Address copied."));
    }

    @Test
    public void shareStartsAChooserWithTheIP() throws Exception {
        start(HISTORY);
        choose(2, R.id.shareHistoryIP);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share IP", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("9.9.9.9", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteRemovesTheEntryFromStorageAndList() throws Exception {
        start(HISTORY);
        choose(1, R.id.deleteHistoryIP);

        assertEquals("8.8.8.8$Google^9.9.9.9$Quad9^", storedHistory());
        assertEquals(2, list().getCount());
        assertTrue(shows("IP Address deleted."));
        assertFalse(shows("1.1.1.1"));
    }

    @Test
    public void deleteAllYesEmptiesTheHistory() throws Exception {
        start(HISTORY);
        deleteAllFromToolbar();
        answerDeleteAll(AlertDialog.BUTTON_POSITIVE);

        assertEquals("", storedHistory());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewIPHistoryEmpty).getVisibility());
        assertTrue(shows("All IP Addresses Deleted."));
    }

    @Test
    public void deleteAllNoKeepsTheHistory() throws Exception {
        start(HISTORY);
        deleteAllFromToolbar();
        answerDeleteAll(AlertDialog.BUTTON_NEGATIVE);

        assertEquals(HISTORY, storedHistory());
        assertEquals(View.VISIBLE, list().getVisibility());
    }

    @Test
    public void deleteAllWithNoHistoryOnlySaysSo() throws Exception {
        start("");
        deleteAllFromToolbar();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shows("No IP to delete."));
    }

    @Test
    public void comingBackReadsTheStoredHistoryAgain() throws Exception {
        start("");
        controller.pause().stop();
        AppHost.storeHistory(HISTORY);
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(3, list().getCount());
    }
}
