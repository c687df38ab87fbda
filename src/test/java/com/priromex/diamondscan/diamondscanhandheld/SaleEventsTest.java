/*
 * Robolectric tests cover sale events: the event list, the header form, the list of sale items and
 * the per-item form, on the H2 data from sale_events.sql. A tap on an event opens its items and a
 * long press opens its header; a header save leads to the items list, whose add button and row
 * taps open the item form. Item saves land in SalesDetail as fixed-scale decimals, and the
 * pricebook's on-sale button reads those same lines. Helpers click, type, search and find lists
 * inside dialogs, and every UI step is followed by idle().
 */
package com.priromex.diamondscan.diamondscanhandheld;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.priromex.diamondscan.diamondscanhandheld.Activity.ActivityMain;
import com.priromex.diamondscan.diamondscanhandheld.Activity.Pricebook.ActivityPricebook;
import com.priromex.diamondscan.diamondscanhandheld.Activity.SaleEvent.ActivityBrowseSaleEvents;
import com.priromex.diamondscan.diamondscanhandheld.Activity.SaleEvent.ActivitySaleEventDetail;
import com.priromex.diamondscan.diamondscanhandheld.Activity.SaleEvent.ActivitySaleEventDetails;
import com.priromex.diamondscan.diamondscanhandheld.Activity.SaleEvent.ActivitySaleEventHeader;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentInput_v2;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SaleEventsTest extends StoreTest {

    @Override
    protected String[] data() {
        return new String[]{"sale_events.sql"};
    }

    private static ActivityBrowseSaleEvents browse() {
        ActivityMain main = signIn("1111");
        // Main-menu selection 3 starts the sale event list.
        main.displaySelection(3);
        return next(main, ActivityBrowseSaleEvents.class);
    }

    /** The first text of each row the list shows */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // The event list's rows show the name in eventNameTextView; any other list passed in, such
        // as the items list, is read from descriptionTextView.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(list.getId() ==
                    R.id.saleEventsListView ? R.id.eventNameTextView : R.id.descriptionTextView)).getText().toString());
        return rows;
    }

    private static void click(ListView list, int position) {
        list.performItemClick(null, position, 0);
        idle();
    }

    private static void longClick(ListView list, int position) {
        // Calls the list's long-click listener directly with a null view, so only the list and
        // position reach it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        idle();
    }

    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void search(android.app.Activity detail, String input) {
        // Calls searchItems() on the framework fragment in R.id.inputFragment directly, without an
        // editor action; the pricebook tests below use it too.
        FragmentInput_v2 fragment = (FragmentInput_v2) detail.getFragmentManager().findFragmentById(R.id.inputFragment);
        fragment.setInput(input);
        fragment.searchItems();
        idle();
    }

    @Test
    public void expiredEventIsListedOnlyWithShowExpired() {
        ActivityBrowseSaleEvents browse = browse();
        ListView list = browse.findViewById(R.id.saleEventsListView);
        // COLA DAYS is the only current event, and SUMMER SODA appears once expired events are
        // shown.
        assertEquals(List.of("COLA DAYS"), rows(list));

        ((CheckBox) browse.findViewById(R.id.showExpiredCheckBox)).setChecked(true);
        idle();
        assertEquals(List.of("COLA DAYS", "SUMMER SODA"), rows(list));
    }

    @Test
    public void newEventIsSavedAndListed() throws Exception {
        ActivityBrowseSaleEvents browse = browse();
        click(browse, R.id.fabBtn);
        ActivitySaleEventHeader header = next(browse, ActivitySaleEventHeader.class);

        // Without a name the header is refused, and SaleEvent keeps its two seeded rows.
        click(header, R.id.saveButton); // no name: refused
        assertEquals("Required", ((EditText) header.findViewById(R.id.eventNameEditText)).getError().toString());
        assertEquals(2L, ((Number) value("SELECT COUNT(*) FROM SaleEvent")).longValue());

        type(header, R.id.eventNameEditText, "FALL SALE");
        ((Spinner) header.findViewById(R.id.vendorSpinner)).setSelection(1); // BEST BEVERAGE
        // The new event gets id 3 after the two seeded ones, and vendor 2 from spinner position 1.
        click(header, R.id.saveButton);
        assertEquals("FALL SALE", value("SELECT eventName FROM SaleEvent WHERE saleEventSysid = 3"));
        assertEquals(2, value("SELECT vendorSysid FROM SaleEvent WHERE saleEventSysid = 3"));
        ActivitySaleEventDetails details = next(header, ActivitySaleEventDetails.class);
        assertEquals("FALL SALE", ((TextView) details.findViewById(R.id.eventNameTextView)).getText().toString());

        // A new browse screen lists the current events, now including FALL SALE.
        assertEquals(List.of("COLA DAYS", "FALL SALE"), rows(browse().findViewById(R.id.saleEventsListView)));
    }

    @Test
    public void editingAHeaderSavesTheChange() throws Exception {
        ActivityBrowseSaleEvents browse = browse();
        // A long press on row 0 opens COLA DAYS, id 2, for header editing.
        longClick(browse.findViewById(R.id.saleEventsListView), 0);
        ActivitySaleEventHeader header = next(browse, ActivitySaleEventHeader.class);
        assertEquals("COLA DAYS", ((EditText) header.findViewById(R.id.eventNameEditText)).getText().toString());
        assertEquals(1, ((Spinner) header.findViewById(R.id.vendorSpinner)).getSelectedItemPosition());
        assertEquals("12/31/2099", ((Button) header.findViewById(R.id.endDateButton)).getText().toString());

        type(header, R.id.eventNameEditText, "COLA WEEKS");
        ((Spinner) header.findViewById(R.id.vendorSpinner)).setSelection(0); // ACME FOODS
        click(header, R.id.endDateButton);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 5 is June and the saved end date reads
        // 2030-06-30.
        picker.updateDate(2030, 5, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((CheckBox) header.findViewById(R.id.superEventCheckBox)).setChecked(true);
        ((CheckBox) header.findViewById(R.id.permanentChangeCheckBox)).setChecked(true);
        click(header, R.id.saveButton);

        assertEquals("COLA WEEKS", value("SELECT eventName FROM SaleEvent WHERE saleEventSysid = 2"));
        assertEquals(1, value("SELECT vendorSysid FROM SaleEvent WHERE saleEventSysid = 2"));
        assertEquals("2030-06-30", value("SELECT CAST(endDateTime AS DATE) FROM SaleEvent WHERE saleEventSysid = 2").toString());
        assertEquals(true, value("SELECT superEvent FROM SaleEvent WHERE saleEventSysid = 2"));
        assertEquals(true, value("SELECT permanentChange FROM SaleEvent WHERE saleEventSysid = 2"));
        // Exactly one row carries the new name, so the save updated row 2 instead of inserting a
        // row.
        assertEquals(1L, ((Number) value("SELECT COUNT(*) FROM SaleEvent WHERE eventName = 'COLA WEEKS'")).longValue());
        next(header, ActivitySaleEventDetails.class);
    }

    @Test
    public void itemAddedWithSalePricesIsSavedAndEdited() throws Exception {
        ActivityBrowseSaleEvents browse = browse();
        click(browse.findViewById(R.id.saleEventsListView), 0);
        // The controller is kept so that the items list can be paused and resumed later; it is
        // built from the intent that the event tap started.
        ActivityController<ActivitySaleEventDetails> controller = Robolectric.buildActivity( // resumed again below
                ActivitySaleEventDetails.class, shadowOf(browse).getNextStartedActivity()).setup();
        idle();
        ActivitySaleEventDetails details = controller.get();
        ListView list = details.findViewById(R.id.saleDetailsListView);
        assertEquals(List.of("LEMON SODA CAN"), rows(list));

        click(details, R.id.fab);
        ActivitySaleEventDetail detail = next(details, ActivitySaleEventDetail.class);
        search(detail, "049000000016");
        assertEquals("COLA CAN", ((TextView) detail.findViewById(R.id.descriptionTextView)).getText().toString());
        assertEquals("10.80", ((EditText) detail.findViewById(R.id.saleCostEditText)).getText().toString()); // Best Beverage's cost
        type(detail, R.id.price1EditText, "0.99");
        type(detail, R.id.price2EditText, "1.79");
        type(detail, R.id.saleCostEditText, "9.60");
        // Saving finishes the form and writes COLA CAN to event 2.
        click(detail, R.id.saveButton);
        assertTrue(detail.isFinishing());
        // SalesDetail columns come back as BigDecimal with the column's scale, and
        // BigDecimal.equals compares scale, so 0.99 is expected as 0.9900 and the level-2
        // quantity, 2 from the item, as 2.000.
        assertEquals(new BigDecimal("0.9900"), value("SELECT retail FROM SalesDetail WHERE saleEventSysid = 2 AND upc = '049000000016'"));
        assertEquals(new BigDecimal("1.7900"), value("SELECT retail2 FROM SalesDetail WHERE upc = '049000000016'"));
        assertEquals(new BigDecimal("2.000"), value("SELECT pricelevel2qty FROM SalesDetail WHERE upc = '049000000016'"));
        assertEquals(new BigDecimal("9.6000"), value("SELECT unitCost FROM SalesDetail WHERE upc = '049000000016'"));

        // Pausing and resuming reloads the list, which now shows COLA CAN before LEMON SODA CAN.
        controller.pause().resume();
        idle();
        assertEquals(List.of("COLA CAN", "LEMON SODA CAN"), rows(list));
        click(list, 0);
        ActivitySaleEventDetail edit = next(details, ActivitySaleEventDetail.class);
        assertEquals("0.99", ((EditText) edit.findViewById(R.id.price1EditText)).getText().toString());
        type(edit, R.id.price1EditText, "0.89");
        click(edit, R.id.saveButton);
        assertEquals(new BigDecimal("0.8900"), value("SELECT retail FROM SalesDetail WHERE upc = '049000000016'"));
        // The edit updated the row in place, so two SalesDetail rows remain.
        assertEquals(2L, ((Number) value("SELECT COUNT(*) FROM SalesDetail")).longValue());
    }

    @Test
    public void headerSavesWithNoVendorsListedAndStaysWhenTheSaveFails() throws Exception {
        try (java.sql.Connection h2 = mServer.h2()) {
            // Deleting every vendor leaves the header's vendor spinner with no rows.
            h2.createStatement().execute("DELETE FROM Vendor"); // the vendor list comes back empty
        }
        ActivityBrowseSaleEvents browse = browse();
        click(browse, R.id.fabBtn);
        ActivitySaleEventHeader header = next(browse, ActivitySaleEventHeader.class);
        type(header, R.id.eventNameEditText, "FALL SALE ON EVERY SODA, CHIP AND CANDY BAR"); // longer than the column
        // The over-long name makes the insert fail; the form stays open with a "Database Error"
        // alert and starts nothing.
        click(header, R.id.saveButton);
        assertEquals("Database Error", ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(null, shadowOf(header).getNextStartedActivity());
        assertEquals(false, header.isFinishing());

        type(header, R.id.eventNameEditText, "FALL SALE");
        click(header, R.id.saveButton);
        // With no vendor to choose, the event is saved with vendor 0.
        assertEquals(0, value("SELECT vendorSysid FROM SaleEvent WHERE eventName = 'FALL SALE'"));
        next(header, ActivitySaleEventDetails.class);
    }

    @Test
    public void itemSaveWithEmptySaleCostOrFailingIsToldAndStays() throws Exception {
        ActivityBrowseSaleEvents browse = browse();
        click(browse.findViewById(R.id.saleEventsListView), 0);
        ActivitySaleEventDetails details = next(browse, ActivitySaleEventDetails.class);
        click(details.findViewById(R.id.saleDetailsListView), 0);
        ActivitySaleEventDetail edit = next(details, ActivitySaleEventDetail.class);
        // An empty sale cost is refused before anything is saved.
        type(edit, R.id.saleCostEditText, "");
        click(edit, R.id.saveButton);
        assertEquals("Required", ((EditText) edit.findViewById(R.id.saleCostEditText)).getError().toString());
        assertEquals(false, edit.isFinishing());

        type(edit, R.id.saleCostEditText, "99999999999999999"); // too large for the money column
        click(edit, R.id.saveButton);
        assertEquals("Database Error", ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(false, edit.isFinishing());
        // The failed save leaves the stored cost at 9.6000.
        assertEquals(new BigDecimal("9.6000"), value("SELECT unitCost FROM SalesDetail WHERE salesDetailSysid = 1"));
    }

    private static ListView choices(View view) {
        // Walks the view tree depth first and returns the first ListView it meets, or null when
        // there is none.
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = choices(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void searchRefusesUnknownAndAlreadyOnSaleItemsAndOffersSeveral() {
        ActivityBrowseSaleEvents browse = browse();
        click(browse.findViewById(R.id.saleEventsListView), 0);
        ActivitySaleEventDetails details = next(browse, ActivitySaleEventDetails.class);
        click(details, R.id.fab);
        ActivitySaleEventDetail detail = next(details, ActivitySaleEventDetail.class);
        FragmentInput_v2 input = (FragmentInput_v2) detail.getFragmentManager().findFragmentById(R.id.inputFragment);

        // A code that matches nothing marks the input "Not in File".
        search(detail, "999999999999");
        assertEquals("Not in File", input.getInputEditText().getError().toString());

        input.getInputEditText().setText("049000000023"); // a scanner types LEMON SODA CAN, on this sale already, and Enter
        // Enter as a key event is the scanner path; an item already on this sale hides the form
        // and the save button and says so in a snackbar.
        input.getInputEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.container).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.saveButton).getVisibility());
        assertEquals("Already in Sale", ((TextView) detail.findViewById(
                com.google.android.material.R.id.snackbar_text)).getText().toString());

        search(detail, "CAN"); // several matches: pick one
        // This dialog's list is found by walking its decor view instead of through a fixed panel
        // id.
        ListView choices = choices(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(2, choices.getAdapter().getCount());
        choices.performItemClick(null, 0, 0);
        idle();
        // Row 0 of the two matches for "CAN" is COLA CAN.
        assertEquals("COLA CAN", ((TextView) detail.findViewById(R.id.descriptionTextView)).getText().toString());
    }

    @Test
    public void longPressDeletesAnItem() throws Exception {
        ActivityBrowseSaleEvents browse = browse();
        click(browse.findViewById(R.id.saleEventsListView), 0);
        ActivitySaleEventDetails details = next(browse, ActivitySaleEventDetails.class);
        ListView list = details.findViewById(R.id.saleDetailsListView);
        // A long press on the only item asks for confirmation; the positive button deletes it from
        // SalesDetail and the list empties.
        longClick(list, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0L, ((Number) value("SELECT COUNT(*) FROM SalesDetail")).longValue());
        assertEquals(List.of(), rows(list));
    }

    @Test
    public void saleEndingTodayRunsThroughItsLastDay() {
        ActivityBrowseSaleEvents browse = browse();
        longClick(browse.findViewById(R.id.saleEventsListView), 0);
        ActivitySaleEventHeader header = next(browse, ActivitySaleEventHeader.class);
        click(header, R.id.endDateButton);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // today
        // The picker's positive button was pressed without a change, so today is kept as the end
        // date.
        idle();
        click(header, R.id.saveButton);

        // Signing in again opens the pricebook, where a sale ending today must still show as on
        // sale.
        ActivityMain main = signIn("1111");
        main.displaySelection(2);
        ActivityPricebook pricebook = next(main, ActivityPricebook.class);
        search(pricebook, "049000000023");
        // The date in the label comes from Utils.formatDate applied to Utils.today(), so it
        // matches the day the test runs.
        assertEquals("On Sale Until " + Utils.formatDate(Utils.today()) + ": 1/$0.99",
                ((Button) pricebook.findViewById(R.id.onSaleButton)).getText().toString());
    }

    @Test
    public void itemOnACurrentSaleShowsOnSaleInPricebookWhichOpensItsSaleLine() {
        ActivityMain main = signIn("1111");
        main.displaySelection(2);
        ActivityPricebook pricebook = next(main, ActivityPricebook.class);
        Button onSale = pricebook.findViewById(R.id.onSaleButton);
        search(pricebook, "049000000016");
        // COLA CAN is on no current sale, so the button is hidden.
        assertEquals(View.GONE, onSale.getVisibility());

        search(pricebook, "049000000023");
        assertEquals("On Sale Until 12/31/2099: 1/$0.99", onSale.getText().toString());
        // The button opens the item's sale line in the sale item form, with its stored cost of
        // 9.60.
        click(pricebook, R.id.onSaleButton);
        ActivitySaleEventDetail detail = next(pricebook, ActivitySaleEventDetail.class);
        assertEquals("LEMON SODA CAN", ((TextView) detail.findViewById(R.id.descriptionTextView)).getText().toString());
        assertEquals("9.60", ((EditText) detail.findViewById(R.id.saleCostEditText)).getText().toString());
    }
}
