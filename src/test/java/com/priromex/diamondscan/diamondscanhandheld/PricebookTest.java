/*
 * Robolectric tests drive the pricebook screen, its ringing utility and its linking utility
 * through their widgets, then check both the screen and the H2 database behind the app. Each test
 * signs in, opens the pricebook, types or scans into an input, answers the dialogs that follow and
 * saves. The helpers wrap those steps: search and enter type and press Done, choices and pick read
 * the selection dialog, and number and exec query or change the database directly. Every UI step
 * is followed by idle() before anything is read. Some tests change rows between a search and a
 * pick to reach the paths where the data has gone stale.
 */
package com.priromex.diamondscan.diamondscanhandheld;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.priromex.diamondscan.diamondscanhandheld.Activity.ActivityMain;
import com.priromex.diamondscan.diamondscanhandheld.Activity.Pricebook.ActivityLinkingUtility;
import com.priromex.diamondscan.diamondscanhandheld.Activity.Pricebook.ActivityPricebook;
import com.priromex.diamondscan.diamondscanhandheld.Activity.Pricebook.ActivityRinging;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentInput_v2;
import com.priromex.diamondscan.diamondscanhandheld.Model.UpcItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Connection;
import java.sql.Statement;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PricebookTest extends StoreTest {

    /**
     * Signs in with code "1111" and takes main-menu selection 2, which must start
     * ActivityPricebook or next() fails.
     */
    private static ActivityPricebook pricebook() {
        ActivityMain main = signIn("1111");
        main.displaySelection(2);
        return next(main, ActivityPricebook.class);
    }

    /** Types into a FragmentInput_v2 and presses done */
    private static void search(Activity activity, int input, String text) {
        // The input sits in the framework fragment manager, not the support one, so it is looked
        // up with getFragmentManager; a wrong id gives null and fails on the next line.
        FragmentInput_v2 fragment = (FragmentInput_v2) activity.getFragmentManager().findFragmentById(input);
        fragment.setInput(text);
        // Starts the search the way the Done key on the keyboard would.
        fragment.getInputEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list of the DialogSelect showing */
    private static ListView choices() {
        // The selection dialog puts its ListView as the first child of the appcompat custom panel,
        // so this returns the list of the most recent dialog; with no dialog shown,
        // getLatestDialog returns null and this throws.
        return (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
    }

    /** Picks the row of the DialogSelect showing that reads text */
    private static void pick(String text) {
        ListView list = choices();
        // Each row is inflated afresh with getView(row, null, list) and its R.id.text compared
        // exactly, so case and spaces must match; only the first matching row is clicked.
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            if (((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.text)).getText().toString().equals(text)) {
                list.performItemClick(null, row, 0);
                idle();
                return;
            }
        }
        // Reaching here means no row matched, so the test fails naming the missing text instead of
        // going on with nothing picked.
        throw new AssertionError(text + " not offered");
    }

    private double number(String sql) throws Exception {
        // Columns come back as whatever numeric type they hold, so the value is widened to double
        // for comparisons with a tolerance.
        return ((Number) value(sql)).doubleValue();
    }

    private void exec(String... sqls) throws Exception {
        // The statement and the connection to the test server's H2 database both close when the
        // loop ends, even if a statement throws; the SQL runs in the order given.
        try (Connection h2 = mServer.h2(); Statement statement = h2.createStatement()) {
            for (String sql : sqls)
                statement.execute(sql);
        }
    }

    @Test
    public void upcShowsItsItemAndPriceLevels() {
        ActivityPricebook pricebook = pricebook();
        // Searching the can's UPC must load it into the form with both price levels, its
        // department, price group and linked item.
        search(pricebook, R.id.inputFragment, "049000000016");
        // The container becomes visible only once an item is loaded.
        assertEquals(View.VISIBLE, pricebook.findViewById(R.id.container).getVisibility());
        assertEquals("COLA CAN", text(pricebook, R.id.descriptionTextView));
        assertEquals("1.29", text(pricebook, R.id.price1EditText));
        assertEquals("2.00", text(pricebook, R.id.price2EditText));
        assertEquals("2", text(pricebook, R.id.quantity2EditText));
        assertEquals("049000000016", ((UpcItem) ((Spinner) pricebook.findViewById(R.id.upcSpinner)).getSelectedItem()).getUpcCode());
        assertEquals("BEVERAGES", text(pricebook, R.id.departmentButton));
        assertEquals("SODA CANS", text(pricebook, R.id.priceGroupButton));
        assertEquals("CAN DEPOSIT", text(pricebook, R.id.linkedItemButton));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog); // no database error
    }

    @Test
    public void savedRetailDepartmentAndLinkReachTheDatabaseAndThePriceGroup() throws Exception {
        ActivityPricebook pricebook = pricebook();
        search(pricebook, R.id.inputFragment, "049000000016");
        ((EditText) pricebook.findViewById(R.id.price1EditText)).setText("139");
        // The price field reads typed digits as cents: "139" shows as 1.39, and that is the value
        // saved below.
        assertEquals("1.39", text(pricebook, R.id.price1EditText));

        // Department, linked item and price group are each chosen from a selection dialog opened
        // by their button; "No Linked Item" clears the link.
        pricebook.findViewById(R.id.departmentButton).performClick();
        idle();
        pick("GROCERY");
        pricebook.findViewById(R.id.linkedItemButton).performClick();
        idle();
        pick("No Linked Item");
        pricebook.findViewById(R.id.priceGroupButton).performClick();
        idle();
        pick("SODA CANS");

        shadowOf(pricebook).clickMenuItem(R.id.save);
        idle();
        // After saving, UPC row 1 holds the new retail, department 1 (GROCERY), link 0 for no
        // linked item and a one-space menu code.
        assertEquals(1.39, number("SELECT retail FROM Upc WHERE upcSysid = 1"), 0.001);
        assertEquals(1, value("SELECT department_sysid FROM Inv WHERE invSysid = 1"));
        assertEquals(0, value("SELECT linkItemSysid FROM Upc WHERE upcSysid = 1"));
        assertEquals(" ", value("SELECT menuCode FROM Upc WHERE upcSysid = 1"));
        // UPC 2 in the same price group keeps 1.29 until the prompt that follows is answered, so
        // the group update waits for that answer.
        assertEquals(1.29, number("SELECT retail FROM Upc WHERE upcSysid = 2"), 0.001);

        // the price group's other UPCs take the new prices
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button copies the prices to the group's other UPCs; the form is then cleared
        // and hidden.
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(1.39, number("SELECT retail FROM Upc WHERE upcSysid = 2"), 0.001);
        assertEquals(View.GONE, pricebook.findViewById(R.id.container).getVisibility());
    }

    @Test
    public void clearedNumberFieldsSaveAsZero() throws Exception {
        ActivityPricebook pricebook = pricebook();
        search(pricebook, R.id.inputFragment, "049000000016");
        // Emptying price level 2, its quantity, the pack and the minimum must store zeros rather
        // than fail to parse.
        for (int field : new int[]{R.id.price2EditText, R.id.quantity2EditText, R.id.packEditText, R.id.minEditText})
            ((EditText) pricebook.findViewById(field)).setText("");
        shadowOf(pricebook).clickMenuItem(R.id.save);
        idle();
        // Adding retail2 and pricelevel2qty checks both columns with one query.
        assertEquals(0, number("SELECT retail2 + pricelevel2qty FROM Upc WHERE upcSysid = 1"), 0);
        assertEquals(0, number("SELECT pack FROM ItemVendor WHERE itemVendorSysid = 1"), 0);
        assertEquals(0, number("SELECT min FROM InvCount WHERE invSysid = 1"), 0);
    }

    @Test
    public void itemDeletedBeforeItIsPickedIsNotShown() throws Exception {
        ActivityPricebook pricebook = pricebook();
        // "COLA" matches two items, so a selection dialog opens; item 3 is then deleted, leaving a
        // choice whose rows no longer exist.
        search(pricebook, R.id.inputFragment, "COLA");
        exec("DELETE FROM Upc WHERE invSysid = 3", "DELETE FROM Inv WHERE invSysid = 3");
        // Picking the vanished item must leave the form hidden rather than show stale data.
        pick("COLA 24PK");
        assertEquals(View.GONE, pricebook.findViewById(R.id.container).getVisibility());
        shadowOf(pricebook).clickMenuItem(R.id.ringUtil);
        ActivityRinging ringing = next(pricebook, ActivityRinging.class);
        // The ringing screen's first input goes the same way: LEMON SODA CAN is deleted after the
        // search offers it, and its description stays empty.
        search(ringing, R.id.input1, "CAN");
        exec("DELETE FROM Upc WHERE invSysid = 2", "DELETE FROM Inv WHERE invSysid = 2");
        pick("LEMON SODA CAN");
        assertEquals("", text(ringing, R.id.description1TextView));
    }

    @Test
    public void descriptionOfSeveralItemsOffersTheChoice() {
        ActivityPricebook pricebook = pricebook();
        search(pricebook, R.id.inputFragment, "COLA");
        // Two items match "COLA", so the dialog offers exactly two rows and nothing loads until
        // one is picked.
        assertEquals(2, choices().getAdapter().getCount());
        pick("COLA 24PK");
        assertEquals("COLA 24PK", text(pricebook, R.id.descriptionTextView));
        // The form then shows the picked item and its own price, not the other match.
        assertEquals("14.99", text(pricebook, R.id.price1EditText));
    }

    @Test
    public void unknownUpcIsNotInFileAndAddsANewItem() throws Exception {
        ActivityPricebook pricebook = pricebook();
        // An 11-digit code that matches no UPC marks the input "Not in File" and asks whether to
        // add an item.
        search(pricebook, R.id.inputFragment, "01234567890");
        FragmentInput_v2 input = (FragmentInput_v2) pricebook.getFragmentManager().findFragmentById(R.id.inputFragment);
        assertEquals("Not in File", input.getInputEditText().getError().toString());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button opens an empty form whose UPC spinner holds the code as twelve
        // digits, 012345678905.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.VISIBLE, pricebook.findViewById(R.id.container).getVisibility());
        assertEquals("012345678905", ((UpcItem) ((Spinner) pricebook.findViewById(R.id.upcSpinner)).getSelectedItem()).getUpcCode());

        ((EditText) pricebook.findViewById(R.id.descriptionTextView)).setText("GUM");
        pricebook.findViewById(R.id.departmentButton).performClick();
        idle();
        pick("GROCERY");
        ((EditText) pricebook.findViewById(R.id.price1EditText)).setText("99");
        ((EditText) pricebook.findViewById(R.id.minEditText)).setText("6");
        ((EditText) pricebook.findViewById(R.id.maxEditText)).setText("24");
        // Saving creates the Inv row described GUM, the UPC with retail 0.99 from "99", and an
        // InvCount row with min 6 and max 24.
        shadowOf(pricebook).clickMenuItem(R.id.save);
        idle();
        assertEquals("GUM", value("SELECT A.description FROM Inv A JOIN Upc B ON A.invSysid = B.invSysid WHERE B.upcno = '012345678905'"));
        assertEquals(0.99, number("SELECT retail FROM Upc WHERE upcno = '012345678905'"), 0.001);
        // Shared FROM clause tying the count row to the new UPC, so min and max are read from the
        // row created with it.
        String count = " FROM InvCount A JOIN Upc B ON A.invSysid = B.invSysid WHERE B.upcno = '012345678905'";
        assertEquals(6, number("SELECT min" + count), 0);
        assertEquals(24, number("SELECT max" + count), 0);
    }

    @Test
    public void firstItemOfAnEmptyStoreIsAdded() throws Exception {
        // Clearing Upc, Inv and InvCount before sign-in checks that adding works when no rows
        // exist yet.
        exec("DELETE FROM Upc", "DELETE FROM Inv", "DELETE FROM InvCount");
        ActivityPricebook pricebook = pricebook();
        // Same unknown-code path as above, with the add dialog's positive button pressed at once.
        search(pricebook, R.id.inputFragment, "01234567890");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) pricebook.findViewById(R.id.descriptionTextView)).setText("GUM");
        pricebook.findViewById(R.id.departmentButton).performClick();
        idle();
        pick("GROCERY");
        shadowOf(pricebook).clickMenuItem(R.id.save);
        idle();
        // On empty tables the first UPC and its item both get id 1.
        assertEquals(1, value("SELECT invSysid FROM Upc WHERE upcSysid = 1 AND upcno = '012345678905'"));
    }

    @Test
    public void ringingMovesOneUnitIntoTheOtherItemByItsPack() throws Exception {
        ActivityPricebook pricebook = pricebook();
        // The ringing utility is opened from the pricebook menu.
        shadowOf(pricebook).clickMenuItem(R.id.ringUtil);
        ActivityRinging ringing = next(pricebook, ActivityRinging.class);
        // Input 1 takes COLA 24PK through the selection dialog, and input 2 takes COLA CAN by its
        // UPC.
        search(ringing, R.id.input1, "COLA");
        pick("COLA 24PK");
        search(ringing, R.id.input2, "049000000016");
        assertEquals("COLA 24PK", text(ringing, R.id.description1TextView));
        assertEquals("COLA CAN", text(ringing, R.id.description2TextView));
        // Go moves one unit; the asserted on-hand counts afterwards are 3 for item 3 (COLA 24PK)
        // and 54 for item 1 (COLA CAN).
        ringing.findViewById(R.id.goButton).performClick();
        idle();
        assertEquals(3, number("SELECT onHand FROM InvCount WHERE invSysid = 3"), 0.001);
        assertEquals(54, number("SELECT onHand FROM InvCount WHERE invSysid = 1"), 0.001);
    }

    @Test
    public void linkingUtilityLinksAnAlternateUpcToAnItem() throws Exception {
        ActivityPricebook pricebook = pricebook();
        // The linking form is a support fragment in R.id.fragment; its view holds both inputs,
        // their item labels, the quantity and Go.
        shadowOf(pricebook).clickMenuItem(R.id.linkUtil);
        ActivityLinkingUtility linking = next(pricebook, ActivityLinkingUtility.class);
        Fragment link = linking.getSupportFragmentManager().findFragmentById(R.id.fragment);
        View view = link.getView();
        // The main looper's clock is moved two seconds on before the first entry, as enterLater
        // does with one second before each of its entries.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Primary is the can and alternate the 24PK's UPC; each label shows its item once its code
        // is entered.
        enter(view.findViewById(R.id.primaryInput), "049000000016");
        enter(view.findViewById(R.id.altInput), "049000000245");
        assertEquals("COLA CAN", ((TextView) view.findViewById(R.id.primaryItemTextView)).getText().toString());
        assertEquals("COLA 24PK", ((TextView) view.findViewById(R.id.altItemTextView)).getText().toString());
        ((EditText) view.findViewById(R.id.qtyEditText)).setText("24");
        // Linking with quantity 24 moves UPC 049000000245 onto item 1 with qty 24, and item 3's
        // Inv row is gone.
        view.findViewById(R.id.goButton).performClick();
        idle();
        assertEquals(1, value("SELECT invSysid FROM Upc WHERE upcno = '049000000245'"));
        assertEquals(24, number("SELECT qty FROM Upc WHERE upcno = '049000000245'"), 0.001);
        assertNull(value("SELECT invSysid FROM Inv WHERE invSysid = 3"));
        assertEquals(View.GONE, view.findViewById(R.id.goButton).getVisibility()); // nothing left to link
    }

    @Test
    public void linkingSaysWhatIsWrongAndKeepsTheForm() throws Exception {
        ActivityPricebook pricebook = pricebook();
        shadowOf(pricebook).clickMenuItem(R.id.linkUtil);
        ActivityLinkingUtility linking = next(pricebook, ActivityLinkingUtility.class);
        View view = linking.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
        View primary = view.findViewById(R.id.primaryInput), alt = view.findViewById(R.id.altInput), go = view.findViewById(R.id.goButton);
        // Entering the alternate before any primary is refused with an error on its text field.
        enterLater(alt, "049000000245");
        assertEquals("Find the primary item first", ((TextView) alt.findViewById(R.id.autoCompleteTextView)).getError().toString());
        enterLater(primary, "049000000016");
        enterLater(alt, "049000000245");
        enterLater(primary, "049000000245"); // the alternate item as primary: not to be linked to itself
        // With the same item on both sides, Go is hidden.
        assertEquals(View.GONE, go.getVisibility());
        // Entering both codes again sets up a valid pair.
        enterLater(primary, "049000000016");
        enterLater(alt, "049000000245");
        ((EditText) view.findViewById(R.id.qtyEditText)).setText("");
        // An empty quantity is refused with a dialog before the link is made.
        go.performClick();
        idle();
        assertEquals("Enter a quantity", message());
        ((EditText) view.findViewById(R.id.qtyEditText)).setText("24");
        // With the test server closed the link's database work fails; the alternate label keeps
        // its text and a "Link Failed" alert appears.
        mServer.close();
        go.performClick();
        idle();
        assertEquals("COLA 24PK", ((TextView) view.findViewById(R.id.altItemTextView)).getText().toString());
        assertEquals("Link Failed", ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    /** Enters text once the input takes it again (it ignores a second entry within a second) */
    private static void enterLater(View container, String text) {
        // Moves the main looper's clock one second before each entry, so consecutive enterLater
        // calls are always a second apart.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        enter(container, text);
    }

    private static String message() {
        // Reads the body text of the latest dialog; a dialog without an android.R.id.message view
        // makes this throw.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void enter(View container, String text) {
        // Both inputs share the id autoCompleteTextView, so the container passed in decides which
        // one is filled.
        AutoCompleteTextView input = container.findViewById(R.id.autoCompleteTextView);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }
}
