/*
 * Checks the Flash Report at menu position 5 and the screens reached from it against data loaded
 * from reports.sql: today's totals per department, a department's lines, one transaction's detail
 * and the department pie chart. Helpers read the fragment in container_body, turn each list row
 * into the texts of chosen views joined by |, and click rows through the adapter's own views. Each
 * click changes what shown() returns, so a test follows flash, then department, then detail or
 * graph. The last test nulls descriptions and prices in H2 to check that they read as blanks or
 * 0.0000.
 */
package com.priromex.diamondscan.diamondscanhandheld;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.priromex.diamondscan.diamondscanhandheld.Activity.ActivityMain;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.Graphs.GraphDepartmentFragment;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.Reports.FragmentReportDepartment;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.Reports.FragmentReportFlash;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.Reports.FragmentReportTransactionDetail;

import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FlashReportTest extends StoreTest {

    @Override
    protected String[] data() {
        return new String[]{"reports.sql"};
    }

    /**
     * Tests check this fragment's class to confirm which screen a click reached.
     */
    private static Fragment shown(ActivityMain main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Each row of the list, as the texts of the given views joined by "|" */
    private static List<String> rows(View root, int list, int... ids) {
        ListView listView = root.findViewById(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            StringBuilder sb = new StringBuilder();
            // The bar is added only once the builder holds text, so a blank first view drops its
            // bar: two blank views give an empty string, while 1, blank, 0.0000 give 1||0.0000.
            for (int id : ids) sb.append(sb.length() > 0 ? "|" : "").append(text(row, id));
            rows.add(sb.toString());
        }
        return rows;
    }

    private static void click(View root, int list, int position) {
        ListView listView = root.findViewById(list);
        // The rendered row view, the position and the same number as row id go to the list's click
        // listener.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        idle();
    }

    private static String money(double value) {
        // Uses the default-locale currency format, so money(22.35) reads $22.35 in a US locale.
        return NumberFormat.getCurrencyInstance().format(value);
    }

    /** Signs in, opens the Flash Report and its BEVERAGES department */
    private static ActivityMain beverages() {
        ActivityMain main = signIn("1111");
        main.displaySelection(5);
        idle();
        // Row 0 of the department list is BEVERAGES.
        click(shown(main).getView(), R.id.departmentListView, 0);
        return main;
    }

    @Test
    public void flashReportTotalsTodaysSoldLinesPerDepartment() {
        ActivityMain main = signIn("1111");
        main.displaySelection(5);
        idle();
        View flash = shown(main).getView();
        assertTrue(shown(main) instanceof FragmentReportFlash);
        // voided LEMON SODA CAN, refunded POTATO CHIPS and yesterday's COLA 24PK are left out
        assertEquals(List.of("2|BEVERAGES|18.8600", "1|GROCERY|3.4900"), rows(flash, R.id.departmentListView,
                R.id.departmentIDTextView, R.id.departmentNameTextView, R.id.totalTextView));
        // The screen total is the sum of the department rows: 18.86 + 3.49 = 22.35.
        assertEquals(money(22.35), text(flash, R.id.totalTextView));
    }

    @Test
    public void flashReportConnectsOnceTheServerAnswersAgain() {
        ActivityMain main = signIn("1111");
        setServer("127.0.0.1", 1); // nothing listens there: the report stays empty
        main.displaySelection(5);
        idle();
        // With no connection the department list has no rows.
        assertEquals(List.of(), rows(shown(main).getView(), R.id.departmentListView, R.id.departmentNameTextView));

        setServer("127.0.0.1", mServer.getPort());
        // Opening the item again once the port is restored loads both departments, so a failed
        // attempt does not block later ones.
        main.displaySelection(5);
        idle();
        assertEquals(List.of("BEVERAGES", "GROCERY"),
                rows(shown(main).getView(), R.id.departmentListView, R.id.departmentNameTextView));
    }

    @Test
    public void departmentListsItsTransactions() {
        ActivityMain main = beverages();
        View department = shown(main).getView();
        assertTrue(shown(main) instanceof FragmentReportDepartment);
        assertEquals("BEVERAGES", text(department, R.id.departmentTextView));
        // The view with id dateTextView holds the unit price here: 2 x 1.29 + 14.99 + 1.29 =
        // 18.86.
        assertEquals(List.of("2.000|COLA CAN|1.2900", "1.000|COLA 24PK|14.9900", "1.000|COLA CAN|1.2900"),
                rows(department, R.id.transactionsListView, R.id.quantityTextView, R.id.descriptionTextView, R.id.dateTextView));
        assertEquals(money(18.86), text(department, R.id.totalTextView)); // the flash report's total: price x quantity
    }

    @Test
    public void transactionShowsItsLinesClerkAndDate() {
        ActivityMain main = beverages();
        // Position 2 is the second COLA CAN line; its transaction's detail opens.
        click(shown(main).getView(), R.id.transactionsListView, 2);
        View detail = shown(main).getView();
        assertTrue(shown(main) instanceof FragmentReportTransactionDetail);
        // The header's quantityTextView shows 2 and descriptionTextView the clerk; the date check
        // below pads the day with ppd so a single-digit day gets the same double space.
        assertEquals("2", text(detail, R.id.quantityTextView));
        assertEquals("Bob Clerk", text(detail, R.id.descriptionTextView));
        // SQL Server's CONVERT(VARCHAR(19), datetime): "Jan  5 2024  2:30PM"
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MMM ppd yyyy", Locale.ENGLISH)) + "  2:30PM",
                text(detail, R.id.dateTextView));
        // The detail lists every line of the transaction, including lines from other departments.
        assertEquals(List.of("COLA CAN|1.2900|1.000|BEVERAGES", "POTATO CHIPS|3.4900|1.000|GROCERY"),
                rows(detail, R.id.transactionsListView,
                        R.id.descriptionTextView, R.id.dateTextView, R.id.quantityTextView, R.id.departmentTextView));
    }

    @Test
    public void graphLegendListsEachItemSoldWithItsCount() {
        ActivityMain main = beverages();
        // The department screen's graph button opens the pie chart of its items.
        shown(main).getView().findViewById(R.id.graphButton).performClick();
        idle();
        View graph = shown(main).getView();
        assertTrue(shown(main) instanceof GraphDepartmentFragment);
        // Legend order is not fixed, so membership is compared as a set and the size separately,
        // which catches a duplicate.
        List<String> legend = rows(graph, R.id.listViewLegend, R.id.textViewItem);
        assertEquals(Set.of("COLA CAN", "COLA 24PK"), Set.copyOf(legend));
        assertEquals(2, legend.size());

        // the slices run clockwise from the top in legend order; COLA CAN, sold twice, has two thirds of the pie:
        // a tap 160 degrees round (200 if it comes first) is in its slice, and would not be if the counts were equal
        View pie = graph.findViewById(R.id.pieChart);
        // With COLA CAN first its slice spans 0 to 240 degrees, holding 200 that an even split (0
        // to 180) would not; second, it spans 120 to 360, holding 160 that 180 to 360 would not. r
        // is a quarter of the view's height.
        double angle = Math.toRadians(legend.indexOf("COLA CAN") == 0 ? 200 : 160), r = pie.getHeight() / 4.0;
        // x = centre + r sin(angle) and y = centre - r cos(angle): angle 0 points straight up and
        // angles grow clockwise, since screen y grows downward.
        pie.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                (float) (pie.getWidth() / 2.0 + r * Math.sin(angle)), (float) (pie.getHeight() / 2.0 - r * Math.cos(angle)), 0));
        ListView legendList = graph.findViewById(R.id.listViewLegend);
        // The tapped slice checks its legend row, so the checked position names the item hit.
        assertEquals("COLA CAN", legend.get(legendList.getCheckedItemPosition()));
    }

    @Test
    public void rowsWithoutADescriptionOrPriceAreShown() throws Exception {
        try (Connection h2 = mServer.h2(); Statement statement = h2.createStatement()) {
            // The columns are made nullable first so the updates that follow can store NULL.
            statement.execute("ALTER TABLE Department ALTER COLUMN description SET NULL");
            statement.execute("ALTER TABLE TransDetail ALTER COLUMN description SET NULL");
            // Department 1 loses its name, one COLA 24PK line loses its description and both
            // prices, and POTATO CHIPS keeps its unit price but loses its extended price.
            statement.execute("UPDATE Department SET description = NULL WHERE DepartmentSysID = 1");
            statement.execute("UPDATE TransDetail SET description = NULL, price = NULL, EXTENDEDPRICE = NULL WHERE transheadsysid = 1 AND description = 'COLA 24PK'");
            statement.execute("UPDATE TransDetail SET EXTENDEDPRICE = NULL WHERE transheadsysid = 1 AND description = 'POTATO CHIPS'");
        }
        ActivityMain main = signIn("1111");
        main.displaySelection(5);
        idle();
        View flash = shown(main).getView();
        // BEVERAGES drops to 3.87 (2 x 1.29 + 1.29) as the nulled line adds nothing, and
        // department 1, whose only counted line lost its extended price, shows a blank name and
        // 0.0000.
        assertEquals(List.of("2|BEVERAGES|3.8700", "1||0.0000"), rows(flash, R.id.departmentListView,
                R.id.departmentIDTextView, R.id.departmentNameTextView, R.id.totalTextView));
        click(flash, R.id.departmentListView, 0);
        View department = shown(main).getView();
        // The nulled line is still listed, with a blank description and 0.0000.
        assertEquals(List.of("2.000|COLA CAN|1.2900", "1.000||0.0000", "1.000|COLA CAN|1.2900"),
                rows(department, R.id.transactionsListView, R.id.quantityTextView, R.id.descriptionTextView, R.id.dateTextView));
        assertEquals(money(3.87), text(department, R.id.totalTextView));
        // Row 1 is the nulled COLA 24PK line.
        click(department, R.id.transactionsListView, 1);
        // COLA CAN shows its extended 2.58, the nulled line reads empty rather than |, and POTATO
        // CHIPS has no amount.
        assertEquals(List.of("COLA CAN|2.5800", "", "POTATO CHIPS|", "LEMON SODA CAN|1.2900"),
                rows(shown(main).getView(), R.id.transactionsListView, R.id.descriptionTextView, R.id.dateTextView));
    }
}
