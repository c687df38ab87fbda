/*
 * Robolectric tests cover receiving: the receiver list, the invoice header form, and the line
 * screen where scanned items are received, credited or replaced, all checked against the H2 tables
 * loaded from receiving.sql. Navigation runs from the main menu to the list, then the header;
 * saving a valid header opens the lines screen, which inv7Lines reaches for the seeded invoice
 * INV-7. Amount fields take cents as typed, so "5000" is saved as 50.0. The finish dialog compares
 * the totals of the lines with the header. Helpers set fields, press save and read the lists and
 * dialogs, and every UI step is followed by idle().
 */
package com.priromex.diamondscan.diamondscanhandheld;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.integration.android.IntentIntegrator;
import com.priromex.diamondscan.diamondscanhandheld.Activity.ActivityMain;
import com.priromex.diamondscan.diamondscanhandheld.Activity.Receiving.ActivityBrowseReceivingHeaders;
import com.priromex.diamondscan.diamondscanhandheld.Activity.Receiving.ActivityReceiverDetail;
import com.priromex.diamondscan.diamondscanhandheld.Activity.Receiving.ActivityReceiverHeader;
import com.priromex.diamondscan.diamondscanhandheld.Model.ReceiverDetail;
import com.priromex.diamondscan.diamondscanhandheld.Model.ReceiverHeader;
import com.priromex.diamondscan.diamondscanhandheld.Model.Vendor;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReceivingTest extends StoreTest {

    @Override
    protected String[] data() {
        return new String[]{"receiving.sql"};
    }

    private static ActivityBrowseReceivingHeaders browse(ActivityMain main) {
        // Main-menu selection 4 starts the receiver list.
        main.displaySelection(4);
        return next(main, ActivityBrowseReceivingHeaders.class);
    }

    private static List<String> invoices(ActivityBrowseReceivingHeaders browse) {
        ListView list = browse.findViewById(R.id.receiversListView);
        List<String> invoices = new ArrayList<>();
        // Builds each row's view and reads its invoice number, in adapter order.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            invoices.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.invoiceNumberTextView)).getText().toString());
        return invoices;
    }

    /**
     * Row 0 is INV-7, the only receiver the seeded list shows, so tapping it opens that header.
     */
    private static ActivityReceiverHeader openInv7(ActivityBrowseReceivingHeaders browse) {
        ((ListView) browse.findViewById(R.id.receiversListView)).performItemClick(null, 0, 0);
        return next(browse, ActivityReceiverHeader.class);
    }

    /** Signs in, takes Receiving, opens INV-7, saves its header and goes on to its lines */
    private static ActivityReceiverDetail inv7Lines() {
        ActivityReceiverHeader header = openInv7(browse(signIn("1111")));
        // Saving the unchanged header is what starts the lines screen.
        header.findViewById(R.id.saveButton).performClick();
        idle();
        return next(header, ActivityReceiverDetail.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void set(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String vendor(ActivityReceiverHeader header) {
        // The vendor spinner holds Vendor objects, so the selection is cast back to read its name.
        return ((Vendor) ((Spinner) header.findViewById(R.id.vendorSpinner)).getSelectedItem()).getName();
    }

    private static void search(Activity activity, String input) {
        // Header and lines screens both have an R.id.inputEditText; Done on it looks the text up
        // by UPC, reorder number or description.
        EditText editText = activity.findViewById(R.id.inputEditText);
        editText.setText(input);
        editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    private static void receive(ActivityReceiverDetail detail, String quantity) {
        set(detail, R.id.quantityReceivedEditText, quantity);
        // Quantity is set and the line saved in one step, which writes or updates a ReceiverDetail
        // row.
        detail.findViewById(R.id.saveButton).performClick();
        idle();
    }

    private static ListView dialogList() {
        // Same layout as the pricebook's selection dialog: the list is the first child of the
        // appcompat custom panel.
        return (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
    }

    private double number(String sql) throws Exception {
        // Widens whatever numeric type the query returns to double.
        return ((Number) value(sql)).doubleValue();
    }

    @Test
    public void newReceiverIsSavedAndListed() throws Exception {
        ActivityMain main = signIn("1111");
        ActivityBrowseReceivingHeaders browse = browse(main);
        // The seeded list shows one receiver, INV-7.
        assertEquals(List.of("INV-7"), invoices(browse));
        browse.findViewById(R.id.fabBtn).performClick();
        ActivityReceiverHeader header = next(browse, ActivityReceiverHeader.class);

        // Saving with no invoice number marks that field "Required" and starts nothing.
        header.findViewById(R.id.saveButton).performClick();
        idle();
        assertEquals("Required", ((EditText) header.findViewById(R.id.invoiceNumberEditText)).getError().toString());
        assertNull(shadowOf(header).getNextStartedActivity());

        search(header, "049000000016"); // COLA CAN comes from BEST BEVERAGE
        assertEquals("BEST BEVERAGE", vendor(header));
        set(header, R.id.invoiceNumberEditText, "A100");
        set(header, R.id.invoiceAmountEditText, "5000");
        set(header, R.id.invoiceInPieceCountEditText, "4");
        header.findViewById(R.id.saveButton).performClick();
        idle();
        next(header, ActivityReceiverDetail.class);
        // The new header gets vendor 2 from the scanned item, amount 50.0 from "5000" read as
        // cents, and piece count 4.
        assertEquals(2, value("SELECT vendorSysid FROM ReceiverHeader WHERE invoiceNO = 'A100'"));
        assertEquals(50.0, number("SELECT invoiceAmt FROM ReceiverHeader WHERE invoiceNO = 'A100'"), 0);
        assertEquals(4.0, number("SELECT receiverPieceCnt FROM ReceiverHeader WHERE invoiceNO = 'A100'"), 0);

        // A fresh trip to the list shows the new receiver after INV-7.
        assertEquals(List.of("INV-7", "A100"), invoices(browse(main)));
    }

    @Test
    public void existingReceiverOpensWithItsValuesAndSavesChanges() throws Exception {
        ActivityReceiverHeader header = openInv7(browse(signIn("1111")));
        // Loaded values: the amount as 100.00, the piece counts in and out, the date as MM/dd/yyyy
        // and the vendor.
        assertEquals("INV-7", text(header, R.id.invoiceNumberEditText));
        assertEquals("100.00", text(header, R.id.invoiceAmountEditText));
        assertEquals("10", text(header, R.id.invoiceInPieceCountEditText));
        assertEquals("1", text(header, R.id.invoiceOutPieceCountEditText));
        assertEquals("05/01/2024", text(header, R.id.dateTextView));
        assertEquals("BEST BEVERAGE", vendor(header));

        set(header, R.id.invoiceNumberEditText, "INV-7B");
        set(header, R.id.invoiceAmountEditText, "12345");
        // Saving overwrites row 1, with "12345" stored as 123.45; the header count stays 2, so no
        // row was added.
        header.findViewById(R.id.saveButton).performClick();
        idle();
        next(header, ActivityReceiverDetail.class);
        assertEquals("INV-7B", value("SELECT invoiceNO FROM ReceiverHeader WHERE receiverHeadSysid = 1"));
        assertEquals(123.45, number("SELECT invoiceAmt FROM ReceiverHeader WHERE receiverHeadSysid = 1"), 0.001);
        assertEquals(2.0, number("SELECT COUNT(*) FROM ReceiverHeader"), 0);
    }

    @Test
    public void receivedItemMakesALineAndReceivingItAgainAddsToIt() throws Exception {
        ActivityReceiverDetail detail = inv7Lines();
        search(detail, "049000000023"); // LEMON SODA CAN, not on INV-7 yet: its BEST BEVERAGE cost is offered
        assertEquals("LEMON SODA CAN", text(detail, R.id.descriptionTextView));
        // The offered new cost 10.8 is the item's BEST BEVERAGE cost, which is saved as the old
        // unit cost beside the typed 11.25.
        assertEquals("10.8", text(detail, R.id.newCostEditText));
        set(detail, R.id.newCostEditText, "11.25");
        receive(detail, "2");
        // Shared clause selecting INV-7's line for item 2.
        String line = "FROM ReceiverDetail WHERE receiverHeadSysid = 1 AND invSysid = 2";
        assertEquals(2.0, number("SELECT qty_received " + line), 0);
        assertEquals(11.25, number("SELECT newUnitCost " + line), 0);
        assertEquals(10.80, number("SELECT oldUnitCost " + line), 0.001);
        // The line also records pack 24, item vendor 2, vendor 2 and the scanned UPC.
        assertEquals(24.0, number("SELECT pack " + line), 0);
        assertEquals(2, value("SELECT itemVendorSysid " + line));
        assertEquals(2, value("SELECT vendorSysid " + line));
        assertEquals("049000000023", value("SELECT upcScanned " + line));
        assertEquals("LEMON SODA CAN Received: 2",
                text(detail, com.google.android.material.R.id.snackbar_text));

        // Simulates the barcode scanner returning the same UPC through onActivityResult, with
        // IntentIntegrator's request code and the SCAN_RESULT extra.
        shadowOf(detail).callOnActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "049000000023"));
        idle();
        receive(detail, "3");
        // Receiving 3 more adds to the same line, 2 + 3 = 5, with no second row.
        assertEquals(5.0, number("SELECT qty_received " + line), 0);
        assertEquals(1.0, number("SELECT COUNT(*) " + line), 0);

        search(detail, "COLA"); // COLA CAN or COLA 24PK; COLA CAN's line came with the receiver
        // Row 0 of the choice is COLA CAN, whose line was loaded with the receiver.
        dialogList().performItemClick(null, 0, 0);
        idle();
        assertEquals("COLA CAN", text(detail, R.id.descriptionTextView));
        receive(detail, "1");
        assertEquals(3.0, number("SELECT qty_received FROM ReceiverDetail WHERE receiverDetailSysid = 1"), 0);
        assertEquals(4.0, number("SELECT COUNT(*) FROM ReceiverDetail"), 0);
    }

    @Test
    public void creditIsALineOfItsOwnCountedNegativeAndReplaceSetsIt() throws Exception {
        ActivityReceiverDetail detail = inv7Lines();
        search(detail, "049000000016");
        ((ToggleButton) detail.findViewById(R.id.returnedToggleButton)).setChecked(true);
        // With Returned on, the quantity is stored negated on a separate credit row, leaving the
        // received line at 2.
        receive(detail, "1");
        assertEquals(-1.0, number("SELECT qty_received FROM ReceiverDetail WHERE invSysid = 1 AND credit = 1"), 0);
        assertEquals(2.0, number("SELECT qty_received FROM ReceiverDetail WHERE invSysid = 1 AND credit = 0"), 0);

        // The details menu lists INV-7's four lines so one can be picked for editing.
        shadowOf(detail).clickMenuItem(R.id.action_details);
        ListView lines = dialogList();
        assertEquals(4, lines.getAdapter().getCount());
        lines.performItemClick(null, 0, 0); // newest first: the credit
        idle();
        // The credit loads back with a positive quantity and both Returned and Replace on.
        assertEquals("1", text(detail, R.id.quantityReceivedEditText));
        assertTrue(((ToggleButton) detail.findViewById(R.id.returnedToggleButton)).isChecked());
        assertTrue(((ToggleButton) detail.findViewById(R.id.replaceToggleButton)).isChecked());
        // Receiving 4 while Replace is on sets the credit to -4 instead of adding to it, and no
        // row is added.
        receive(detail, "4");
        assertEquals(-4.0, number("SELECT qty_received FROM ReceiverDetail WHERE invSysid = 1 AND credit = 1"), 0);
        assertEquals(4.0, number("SELECT COUNT(*) FROM ReceiverDetail"), 0);
    }

    @Test
    public void lineFoundByReorderNumberTakesItsSaleCostAndAnEvenInvoiceShowsNoDifference() throws Exception {
        ActivityReceiverHeader header = openInv7(browse(signIn("1111")));
        set(header, R.id.invoiceAmountEditText, "4560");
        // The header amount is set to 45.60 so that the finish totals come out even.
        header.findViewById(R.id.saveButton).performClick();
        idle();
        ActivityReceiverDetail detail = next(header, ActivityReceiverDetail.class);
        search(detail, "BB-24"); // a case of COLA 24PK, on sale at 9.00
        receive(detail, "1");
        assertEquals("049000000245", value("SELECT upcScanned FROM ReceiverDetail WHERE receiverDetailSysid = 4"));
        search(detail, "049000000023");
        set(detail, R.id.newCostEditText, "9.60");
        receive(detail, "1");
        // In: the 5 pieces already received plus 1 and 1 make 7, and 7 - 10 = -3.
        shadowOf(detail).clickMenuItem(R.id.action_finish);
        // 25.80 as loaded, 9.00 and 9.60 + 1.20 deposit received: the sum's floating-point error is no difference
        assertEquals("Amount: $45.60 of $45.60, difference $0.00\nIn: 7 of 10, difference -3\nOut: 1 of 1, difference 0",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void finishShowsTheLinesTotalsAgainstTheInvoiceAndCloses() {
        ActivityReceiverDetail detail = inv7Lines();
        // Worked: 21.60 + 2.40 - 25.20 + 27.00 = 25.80, and 25.80 - 100.00 = -74.20; In 5 and Out
        // 1 are set against the header's counts of 10 and 1.
        shadowOf(detail).clickMenuItem(R.id.action_finish);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // COLA CAN 2 cases x 10.80 + 2 x 24 x 0.05 deposit, POTATO CHIPS credit -25.20, COLA 24PK 3 each at its sale cost 9.00
        assertEquals("Amount: $25.80 of $100.00, difference $-74.20\nIn: 5 of 10, difference -5\nOut: 1 of 1, difference 0",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button closes the lines screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void quantityOrCostThatIsNoNumberIsMarkedAndNotSaved() throws Exception {
        ActivityReceiverDetail detail = inv7Lines();
        search(detail, "049000000023");
        set(detail, R.id.newCostEditText, "-");
        // "-" and "." hold no number, so both fields get "Required" and the table keeps only its
        // three seeded lines.
        receive(detail, ".");
        assertEquals("Required", ((EditText) detail.findViewById(R.id.quantityReceivedEditText)).getError().toString());
        assertEquals("Required", ((EditText) detail.findViewById(R.id.newCostEditText)).getError().toString());
        assertEquals(3.0, number("SELECT COUNT(*) FROM ReceiverDetail"), 0);
    }

    @Test
    public void fractionShownForReplacingReadsBackWhereTheDecimalMarkIsAComma() throws Exception {
        Locale locale = Locale.getDefault();
        // The German locale uses a comma as decimal mark; the previous default is restored in
        // finally so that later tests are not affected.
        Locale.setDefault(Locale.GERMANY);
        try {
            ActivityReceiverDetail detail = inv7Lines();
            search(detail, "049000000023");
            // 1.5 is received, then the line is opened again for replacing and saved with a new
            // cost; its quantity must still read back as 1.5.
            receive(detail, "1.5");
            shadowOf(detail).clickMenuItem(R.id.action_details);
            dialogList().performItemClick(null, 0, 0); // newest first: LEMON SODA CAN, 1.5 to replace
            idle();
            set(detail, R.id.newCostEditText, "11.00");
            detail.findViewById(R.id.saveButton).performClick();
            idle();
            assertEquals(11.0, number("SELECT newUnitCost FROM ReceiverDetail WHERE invSysid = 2"), 0);
            assertEquals(1.5, number("SELECT qty_received FROM ReceiverDetail WHERE invSysid = 2"), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void headerWithoutADateAndItsLinesItemVendorGoThroughAParcel() {
        // A header with no date and one line whose item vendor is 2.
        ReceiverHeader header = new ReceiverHeader();
        ReceiverDetail line = new ReceiverDetail();
        line.setItemVendorId(2);
        header.addDetail(line);
        Parcel parcel = Parcel.obtain();
        header.writeToParcel(parcel, 0);
        // The parcel is rewound to position 0 before reading, or createFromParcel would start
        // after the written data.
        parcel.setDataPosition(0);
        // The line's item vendor survives the round trip.
        assertEquals(2, ReceiverHeader.CREATOR.createFromParcel(parcel).getDetail(0).getItemVendorId());
        // Returns the parcel to its pool.
        parcel.recycle();
    }
}
