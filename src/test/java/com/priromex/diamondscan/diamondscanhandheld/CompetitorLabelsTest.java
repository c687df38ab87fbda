package com.priromex.diamondscan.diamondscanhandheld;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Activity.ActivityMain;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class CompetitorLabelsTest extends StoreTest {

    @Override
    protected String[] data() {
        return new String[]{"competitor.sql"};
    }

    private static ActivityMain open(int item) {
        ActivityMain main = signIn("1111");
        main.displaySelection(item);
        idle();
        return main;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Selects a competitor in the spinner; the card below shows its prices */
    private static String select(ActivityMain main, int position) {
        Spinner spinner = main.findViewById(R.id.competitorsSpinner);
        spinner.setSelection(position);
        idle();
        View row = spinner.getAdapter().getView(position, null, spinner), card = main.findViewById(R.id.card_competitor);
        return text(row, R.id.name) + " " + text(row, R.id.location) + " " + text(row, R.id.divisionTextView) + ": "
                + text(card, R.id.compUnleadedPrice) + " " + text(card, R.id.plusPriceTextView) + " "
                + text(card, R.id.superPriceTextView) + " " + text(card, R.id.dieselPriceTextView) + " "
                + text(card, R.id.keroPriceTextView);
    }

    @Test
    public void competitorsShowTheirLatestEntry() {
        ActivityMain main = open(6);
        assertEquals(2, ((Spinner) main.findViewById(R.id.competitorsSpinner)).getAdapter().getCount());
        assertEquals("CORNER GAS MAIN ST NORTH: 2.859 2.959 3.059 3.259 3.559", select(main, 0));
        assertEquals("FAST FUEL RIVER RD SOUTH: 2.819 2.919 3.019 3.219 3.519", select(main, 1));
    }

    @Test
    public void newEntryIsSavedAndShown() throws Exception {
        ActivityMain main = open(6);
        main.findViewById(R.id.fabBtn).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.competitorsSpinner)).setSelection(1);
        idle();
        EditText unleaded = dialog.findViewById(R.id.unleadedEditText);
        assertEquals("2.819", unleaded.getText().toString());
        unleaded.requestFocus();
        unleaded.setText("2889"); // implied decimals: three for fuel
        dialog.findViewById(R.id.plusEditText).requestFocus();
        assertEquals("2.889", unleaded.getText().toString());
        dialog.findViewById(R.id.saveButton).performClick();
        idle();

        ListView entries = main.findViewById(R.id.newEntriesListView);
        assertEquals(1, entries.getAdapter().getCount());
        assertEquals("FAST FUEL", text(entries.getAdapter().getView(0, null, entries), R.id.nameTextView));
        main.findViewById(R.id.uploadButton).performClick();
        idle();
        assertNull(entries.getAdapter());
        assertEquals(4L, value("SELECT COUNT(*) FROM CompetitorComparison"));
        assertEquals(new BigDecimal("2.889"), value("SELECT UNLEADEDPRICE FROM CompetitorComparison WHERE COMPETITORENTRYSYSID = 4 AND COMPETITORSYSID = 2"));

        main.displaySelection(6);
        idle();
        assertEquals("FAST FUEL RIVER RD SOUTH: 2.889 2.919 3.019 3.219 3.519", select(main, 1));
    }
}
