/*
 * Tests the inventory count flow against inventory.sql: menu position 1 opens the list of counts,
 * then the AISLE 1 count detail, where an item comes in as a scan result or a typed UPC and is
 * counted on the keypad. Each check reads back both the screen (snackbar, container visibility,
 * current count) and the InvCountDetail row the count writes. Passwords 1111 and 2222 sign in as
 * different staff, so the tests compare who may add an item not yet in the count, with and without
 * the promptInvCountAdd preference. The last test round-trips a count header through a Parcel.
 */
package com.priromex.diamondscan.diamondscanhandheld;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.integration.android.IntentIntegrator;
import com.priromex.diamondscan.diamondscanhandheld.Activity.ActivityMain;
import com.priromex.diamondscan.diamondscanhandheld.Activity.InventoryCount.ActivityBrowseInventoryCounts;
import com.priromex.diamondscan.diamondscanhandheld.Activity.InventoryCount.ActivityInventoryCountDetail;
import com.priromex.diamondscan.diamondscanhandheld.Model.InventoryCountHeader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InventoryCountTest extends StoreTest {

    @Override
    protected String[] data() {
        return new String[]{"inventory.sql"};
    }

    /**
     * Reads one view's text from every row the adapter builds.
     */
    private static List<String> rows(ListView list, int id) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        return rows;
    }

    /** Signs in, takes the Inventory Count item and opens the first unposted count (AISLE 1) */
    private static ActivityInventoryCountDetail openAisle1(String password, List<String> listed) {
        ActivityMain main = signIn(password);
        main.displaySelection(1);
        // The browse screen is taken from what the menu selection starts.
        ActivityBrowseInventoryCounts browse = next(main, ActivityBrowseInventoryCounts.class);
        ListView list = browse.findViewById(R.id.inventoryCountsHeaderListView);
        // All descriptions come first and then all creator lines, so the caller sees AISLE 1,
        // BACKROOM, then their two creators.
        listed.addAll(rows(list, R.id.descriptionTextView));
        listed.addAll(rows(list, R.id.createStaffTextView));
        // Clicks position 0 without a row view; AISLE 1 is listed first.
        list.performItemClick(null, 0, 0);
        return next(browse, ActivityInventoryCountDetail.class);
    }

    private static void type(ActivityInventoryCountDetail count, String upc) {
        ((EditText) count.findViewById(R.id.inputEditText)).setText(upc);
        // Enter on the on-screen keypad submits whatever is in the input field as a UPC.
        count.findViewById(R.id.keypad_enter).performClick();
        idle();
    }

    private static void count(ActivityInventoryCountDetail count, int keypadDigit) {
        // Only a single-digit quantity can be keyed this way: one digit key, then Enter.
        count.findViewById(keypadDigit).performClick();
        count.findViewById(R.id.keypad_enter).performClick();
        idle();
    }

    private static String snackbar(Activity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // Null when no snackbar has been shown in this activity.
        return text == null ? null : text.getText().toString();
    }

    private static int container(Activity activity) {
        // The detail container is VISIBLE while an item waits for its count and INVISIBLE once it
        // is counted or refused.
        return activity.findViewById(R.id.countDetailContainer).getVisibility();
    }

    @Test
    public void scannedItemCountedIntoAnUnpostedCount() throws Exception {
        List<String> listed = new ArrayList<>();
        ActivityInventoryCountDetail count = openAisle1("2222", listed);
        // Each creator line has two spaces after Created by.
        assertEquals(List.of("AISLE 1", "BACKROOM", "Created by  Ada Admin", "Created by  Bob Clerk"), listed);

        // One second back, so a time written during the test still compares after it despite clock
        // rounding.
        Timestamp before = new Timestamp(System.currentTimeMillis() - 1000);
        // Feeds the result a zxing scan would return, under its request code and SCAN_RESULT
        // extra, as if the camera had read the UPC.
        shadowOf(count).callOnActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "049000000016"));
        idle();
        assertEquals(View.VISIBLE, container(count));
        // COLA CAN already stands at 5 in this count.
        assertEquals("Current Count: 5", ((TextView) count.findViewById(R.id.currentCountTextView)).getText().toString());

        // Keying 3 adds to the existing 5 instead of replacing it: totalCounted becomes 8, with
        // Bob's staff id 2 and a fresh time.
        count(count, R.id.keypad_3);
        assertEquals(8.0, ((Number) value("SELECT totalCounted FROM InvCountDetail WHERE sysid = 1")).doubleValue(), 0);
        assertEquals(2, value("SELECT counted_staffsysid FROM InvCountDetail WHERE sysid = 1"));
        assertTrue(((Timestamp) value("SELECT countedDateTimeSql FROM InvCountDetail WHERE sysid = 1")).after(before));
        assertEquals("COLA CAN Counted : 8.0", snackbar(count));
        assertEquals(View.INVISIBLE, container(count));

        // The details menu opens a dialog whose custom area holds a single ListView of recorded
        // counts.
        shadowOf(count).clickMenuItem(R.id.action_details);
        ViewGroup custom = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(androidx.appcompat.R.id.custom);
        ListView details = (ListView) custom.getChildAt(0);
        assertEquals(List.of("8"), rows(details, R.id.countTextView));
    }

    @Test
    public void itemNotInTheCountIsAddedOnlyAsTheRulesAllow() throws Exception {
        // Bob lacks ADD_TO_COUNT: refused while adding asks first (the default)
        ActivityInventoryCountDetail bob = openAisle1("2222", new ArrayList<>());
        // COLA 24PK is not in this count, and Bob gets a refusal with no count field.
        type(bob, "049000000245");
        assertEquals("Item Not In Count", snackbar(bob));
        assertEquals(View.INVISIBLE, container(bob));

        // Ada is asked, adds COLA 24PK (only in a posted count) and counts it
        ActivityInventoryCountDetail ada = openAisle1("1111", new ArrayList<>());
        type(ada, "049000000245");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Add COLA 24PK To Count?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Accepting adds the item, so keying 2 then fills a new row with Ada's id 1 and the typed
        // UPC.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        count(ada, R.id.keypad_2);
        assertEquals(2.0, ((Number) value("SELECT totalCounted FROM InvCountDetail WHERE invCountHeader_sysid = 1 AND invsysid = 3")).doubleValue(), 0);
        assertEquals(1, value("SELECT counted_staffsysid FROM InvCountDetail WHERE invCountHeader_sysid = 1 AND invsysid = 3"));
        assertEquals("049000000245", value("SELECT primaryUpc FROM InvCountDetail WHERE invCountHeader_sysid = 1 AND invsysid = 3"));

        // with promptInvCountAdd off the item goes in without asking, whoever counts
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("promptInvCountAdd", false).commit();
        // The preference is committed before reopening, so this new detail screen reads it and Bob
        // gets the count field straight away.
        bob = openAisle1("2222", new ArrayList<>());
        type(bob, "071200000084");
        assertEquals(View.VISIBLE, container(bob));
        count(bob, R.id.keypad_1);
        assertEquals(2, value("SELECT counted_staffsysid FROM InvCountDetail WHERE invCountHeader_sysid = 1 AND invsysid = 4"));
    }

    @Test
    public void itemInAnotherUnpostedCountIsRefused() throws Exception {
        ActivityInventoryCountDetail ada = openAisle1("1111", new ArrayList<>());
        // Ada confirms adding an item that sits in another unposted count; the add is still
        // refused and no row is created.
        type(ada, "049000000023");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Item in another count", snackbar(ada));
        assertEquals(View.INVISIBLE, container(ada));
        assertNull(value("SELECT sysid FROM InvCountDetail WHERE invCountHeader_sysid = 1 AND invsysid = 2"));
    }

    @Test
    public void countHeaderKeepsItsStaffIdsThroughAParcel() {
        // Writes a header with creator id 1 and poster id 2, rewinds and reads it back through
        // CREATOR; distinct values show the two ids are not swapped.
        Parcel parcel = Parcel.obtain();
        new InventoryCountHeader(1, "AISLE 1", 1, 2, new ArrayList<>(), null, null).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        InventoryCountHeader header = InventoryCountHeader.CREATOR.createFromParcel(parcel);
        assertEquals(1, header.getCreateStaffId());
        assertEquals(2, header.getPostedStaffId());
        parcel.recycle();
    }
}
