/*
 * Drives two screens of the main activity against data loaded from competitor_labels.sql:
 * competitor prices at menu position 6 and shelf labels at position 7. Helpers sign in with
 * password 1111, open a screen and join what the spinner, price card and lists show into one
 * string, so each test compares a single line of text. The competitor tests cover the newest entry
 * per competitor, a missing price, an entry that waits while the server is unreachable and uploads
 * once it answers, and the competitor list kept for offline use. The label tests cover adding,
 * adding again, deleting, a dropped connection and unknown or unreachable lookups.
 */
package com.priromex.diamondscan.diamondscanhandheld;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.priromex.diamondscan.diamondscanhandheld.Activity.ActivityMain;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CompetitorLabelsTest extends StoreTest {

    /**
     * The script's rows are what these tests expect: two competitors with three
     * CompetitorComparison rows, COLA CAN under UPC 049000000016, and no labels yet.
     */
    @Override
    protected String[] data() {
        return new String[]{"competitor_labels.sql"};
    }

    /**
     * Signs in, switches the main activity to the given menu position and calls idle() before
     * returning, as every action here does before its result is read.
     */
    private static ActivityMain open(int item) {
        ActivityMain main = signIn("1111");
        main.displaySelection(item);
        idle();
        return main;
    }

    /**
     * The cast fails if the id names a view that is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Selects a competitor in the spinner; the card below shows its prices */
    private static String select(ActivityMain main, int position) {
        Spinner spinner = main.findViewById(R.id.competitorsSpinner);
        spinner.setSelection(position);
        idle();
        // The row is built with the adapter's own getView rather than read from the spinner, so
        // the text checked is exactly what the adapter renders for that position.
        View row = spinner.getAdapter().getView(position, null, spinner), card = main.findViewById(R.id.card_competitor);
        // Name, location and division, then the five prices: position 0 gives CORNER GAS MAIN ST
        // NORTH: 2.859 2.959 3.059 3.259 3.559, and an empty price leaves a trailing space.
        return text(row, R.id.name) + " " + text(row, R.id.location) + " " + text(row, R.id.divisionTextView) + ": "
                + text(card, R.id.compUnleadedPrice) + " " + text(card, R.id.plusPriceTextView) + " "
                + text(card, R.id.superPriceTextView) + " " + text(card, R.id.dieselPriceTextView) + " "
                + text(card, R.id.keroPriceTextView);
    }

    @Test
    public void competitorsShowTheirLatestEntry() {
        ActivityMain main = open(6);
        // Three entries are stored but only two competitors are offered, each once, with its
        // newest prices.
        assertEquals(2, ((Spinner) main.findViewById(R.id.competitorsSpinner)).getAdapter().getCount());
        assertEquals("CORNER GAS MAIN ST NORTH: 2.859 2.959 3.059 3.259 3.559", select(main, 0));
        assertEquals("FAST FUEL RIVER RD SOUTH: 2.819 2.919 3.019 3.219 3.519", select(main, 1));
    }

    @Test
    public void aMissingPriceIsShownEmpty() throws Exception {
        // Edits the H2 database directly before the screen opens, so the query reads the null;
        // entry 3 is the one FAST FUEL shows, so its joined string ends in a space.
        try (Connection h2 = mServer.h2(); Statement statement = h2.createStatement()) {
            statement.execute("UPDATE CompetitorComparison SET KEROSENEPRICE = NULL WHERE COMPETITORENTRYSYSID = 3");
        }
        assertEquals("FAST FUEL RIVER RD SOUTH: 2.819 2.919 3.019 3.219 ", select(open(6), 1));
    }

    @Test
    public void newEntryIsSavedAndShown() throws Exception {
        ActivityMain main = open(6);
        // The floating button opens the entry dialog.
        main.findViewById(R.id.fabBtn).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.competitorsSpinner)).setSelection(1);
        // Choosing competitor 1, FAST FUEL, prefills its current unleaded price, 2.819.
        idle();
        EditText unleaded = dialog.findViewById(R.id.unleadedEditText);
        assertEquals("2.819", unleaded.getText().toString());
        unleaded.requestFocus();
        unleaded.setText("2889"); // implied decimals: three for fuel
        // Only leaving the field reformats it: 2889 still reads 2889 while focused and 2.889 once
        // focus moves.
        dialog.findViewById(R.id.plusEditText).requestFocus();
        assertEquals("2.889", unleaded.getText().toString());
        dialog.findViewById(R.id.saveButton).performClick();
        idle();

        // The saved entry waits in the new-entries list, named by its competitor, before anything
        // is uploaded.
        ListView entries = main.findViewById(R.id.newEntriesListView);
        assertEquals(1, entries.getAdapter().getCount());
        assertEquals("FAST FUEL", text(entries.getAdapter().getView(0, null, entries), R.id.nameTextView));
        setServer("127.0.0.1", 1); // offline: the entry stays for a later upload
        main.findViewById(R.id.uploadButton).performClick();
        idle();
        // A failed upload keeps the entry listed and writes nothing: the table still holds its
        // three seeded rows.
        assertEquals(1, entries.getAdapter().getCount());
        assertEquals(3L, value("SELECT COUNT(*) FROM CompetitorComparison"));
        setServer("127.0.0.1", mServer.getPort());
        main.findViewById(R.id.uploadButton).performClick();
        idle();
        // After a good upload the list loses its adapter, and the fourth row, entry 4 for
        // competitor 2, holds 2.889 as a BigDecimal.
        assertNull(entries.getAdapter());
        assertEquals(4L, value("SELECT COUNT(*) FROM CompetitorComparison"));
        assertEquals(new BigDecimal("2.889"), value("SELECT UNLEADEDPRICE FROM CompetitorComparison WHERE COMPETITORENTRYSYSID = 4 AND COMPETITORSYSID = 2"));

        // Reopening shows the uploaded unleaded price as FAST FUEL's latest while its other four
        // prices stay as before.
        main.displaySelection(6);
        idle();
        assertEquals("FAST FUEL RIVER RD SOUTH: 2.889 2.919 3.019 3.219 3.519", select(main, 1));
    }

    @Test
    public void offlineTheSavedCompetitorsStay() {
        ActivityMain main = signIn("1111");
        setServer("127.0.0.1", 1);
        main.displaySelection(6);
        idle();
        // With the server unreachable before the screen has ever loaded, a toast reports that the
        // competitors could not be fetched.
        assertEquals("Could not get competitors", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.fabBtn).performClick(); // none saved yet: nothing to enter a price for
        idle();
        // Saving with no competitor to pick gives a No Competitors toast and no entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.saveButton).performClick();
        idle();
        assertEquals("No Competitors", ShadowToast.getTextOfLatestToast());

        setServer("127.0.0.1", mServer.getPort());
        main = open(6); // saved for offline
        setServer("127.0.0.1", 1);
        // Offline again, the dialog's spinner still offers the two competitors kept from the
        // earlier load.
        main.displaySelection(6);
        idle();
        main.findViewById(R.id.fabBtn).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(2, ((Spinner) dialog.findViewById(R.id.competitorsSpinner)).getAdapter().getCount());
        EditText unleaded = dialog.findViewById(R.id.unleadedEditText);
        unleaded.requestFocus();
        // A lone dot is kept as typed instead of being scaled, and is marked Not a number once
        // focus leaves.
        unleaded.setText(".");
        dialog.findViewById(R.id.plusEditText).requestFocus();
        assertEquals(".", unleaded.getText().toString());
        assertEquals("Not a number", unleaded.getError().toString());
    }

    /** Scans a UPC into the labels screen (the scanner ends with Enter), then enters a quantity and presses Done */
    private static void label(ActivityMain main, String upc, String qty) {
        AutoCompleteTextView input = main.findViewById(R.id.autoCompleteTextView);
        input.setText(upc);
        // The Enter key-down submits the typed UPC the way a scanner's trailing Enter would.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        EditText quantity = main.findViewById(R.id.quantityEditText);
        quantity.setText(qty);
        // Done on the quantity field adds the label without pressing the add button.
        quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    @Test
    public void labelIsAddedForAnItemAndListed() throws Exception {
        ActivityMain main = open(7);
        label(main, "049000000016", "3");
        // One query joins ten columns with || so a single string compares them all: the label
        // copies the item's description, prices, savings, promotion text, vendor, reorder number
        // and subdepartment.
        assertEquals("COLA CAN|3|0.9900|1.2900|0.3000|2 FOR 1.89|BEST BEVERAGE|BB-1|10|SODA", value("SELECT DESCRIPTION || '|' || QTYTOPRINT"
                + " || '|' || PRICE1 || '|' || REGULARPRICE || '|' || USAVE || '|' || PRICEPERDESCRIPTION || '|' || VENDOR"
                + " || '|' || REORDERNUMBER || '|' || SUBDEPT1 || '|' || SUBDEPTDESCRIPTION1 FROM labels WHERE UPC = '049000000016'"));
        ListView labels = main.findViewById(R.id.lablesListView);
        View row = labels.getAdapter().getView(0, null, labels);
        assertEquals("COLA CAN 0.9900 3", text(row, R.id.descriptionTextView) + " " + text(row, R.id.retailTextView) + " " + text(row, R.id.quantityTextView));
        // reset: ready for the next item
        assertEquals("1", ((TextView) main.findViewById(R.id.quantityEditText)).getText().toString());
        // After adding, the quantity returns to 1, the description hides and the add button is
        // disabled until another item is scanned.
        assertEquals(View.GONE, main.findViewById(R.id.descriptionTextView).getVisibility());
        assertFalse(main.findViewById(R.id.addButton).isEnabled());

        // the same item again adds to its label
        label(main, "049000000016", "2");
        // Scanning the same UPC again grows its label from 3 to 5 instead of adding a second row.
        assertEquals(1, labels.getAdapter().getCount());
        assertEquals(5, value("SELECT QTYTOPRINT FROM labels WHERE UPC = '049000000016'"));
    }

    @Test
    public void labelIsDeletedAndNotAddedOnADatabaseError() throws Exception {
        ActivityMain main = open(7);
        label(main, "049000000016", "3");
        ListView labels = main.findViewById(R.id.lablesListView);
        // Clicking the row asks for confirmation before deleting.
        labels.performItemClick(labels.getAdapter().getView(0, null, labels), 0, 0);
        idle();
        List<Runnable> deleting = new ArrayList<>();
        // Holds the delete task instead of running it, so the list can be laid out while the
        // delete is still pending.
        ShadowPausedAsyncTask.overrideExecutor(deleting::add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        labels.layout(0, 0, 480, 800); // the list is laid out while the label is being deleted
        // Inline execution is restored before the held task is released, so anything it starts
        // runs at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        deleting.forEach(Runnable::run);
        idle();
        // Both the list and the labels table end empty.
        assertEquals(0, labels.getAdapter().getCount());
        assertEquals(0L, value("SELECT COUNT(*) FROM labels"));

        AutoCompleteTextView input = main.findViewById(R.id.autoCompleteTextView);
        input.setText("049000000016");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        mServer.close(); // the connection drops before the label is written
        ((EditText) main.findViewById(R.id.quantityEditText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        // The failed write is reported in a snackbar instead of adding a row.
        assertEquals("Label Not Added: Database Error", ((TextView) main.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void unknownUpcAddsNoLabel() throws Exception {
        ActivityMain main = open(7);
        label(main, "012345678905", "2");
        // A UPC with no item marks the input with No Item Found and leaves the labels table empty.
        assertEquals("No Item Found", ((TextView) main.findViewById(R.id.autoCompleteTextView)).getError().toString());
        assertEquals(0L, value("SELECT COUNT(*) FROM labels"));
    }

    @Test
    public void lostServerShowsNoStaleMatchesAndSaysSo() {
        ActivityMain main = open(7);
        AutoCompleteTextView input = main.findViewById(R.id.autoCompleteTextView);
        assertEquals(0, input.getAdapter().getCount()); // nothing looked up yet
        input.setText("COLA");
        // Typing COLA fills the suggestions with two items from the server.
        assertEquals(2, input.getAdapter().getCount());
        mServer.close();
        input.setText("COLA C");
        // After the server closes, the next lookup empties the suggestions instead of keeping the
        // two earlier matches.
        assertEquals(0, input.getAdapter().getCount());
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        // Enter then opens no dialog; the error must mention the connection, matched
        // case-insensitively, and the assertion message prints the actual text.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(input.getError().toString(), input.getError().toString().toLowerCase().contains("connection"));
    }
}
