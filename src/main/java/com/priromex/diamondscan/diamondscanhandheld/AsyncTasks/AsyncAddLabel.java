/*
 * Looks up a scanned UPC in a SQL database, collects its description, prices, vendor, any current
 * sale and three sub-department entries, then writes or updates one row in the labels table.
 * onPreExecute shows a blocking progress dialog on the fragment's activity. doInBackground runs
 * the queries in sequence on a worker thread, reusing one statement and result variable, and
 * returns a status code: 0 for success, 1 when the UPC is unknown, and 2 on an SQLException.
 * onPostExecute dismisses the dialog and shows a snackbar chosen by that code, and on success also
 * calls back into a FragmentAddLabels host.
 */
package com.priromex.diamondscan.diamondscanhandheld.AsyncTasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import android.util.Log;

import com.priromex.diamondscan.diamondscanhandheld.Fragments.Labels.FragmentAddLabels;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.SqlDriver;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.UpcConverter;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Expects exactly two string arguments, the raw UPC and the quantity, and reports its outcome as
 * an integer status code.
 */
public class AsyncAddLabel extends AsyncTask<String, Void, Integer> {
    public static final String TAG = "Add Label Async";
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it is null until the task has
     * been executed.
     */
    ProgressDialog m_progress;
    /**
     * Supplies both the activity that hosts the progress dialog and the view that holds the
     * snackbar anchor, so it must stay attached from start to finish.
     */
    Fragment m_fragment;

    /**
     * Being private, this constructor forces callers to pass a fragment, which every callback
     * dereferences.
     */
    private AsyncAddLabel(){

    }
    public AsyncAddLabel(Fragment fragment){
        m_fragment = fragment;
    }
    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        // The final true makes the dialog indeterminate, since the number of queries is not
        // reported as progress.
        m_progress = ProgressDialog.show(m_fragment.getActivity(), "Please Wait", "Getting Info For Label", true);
    }
    @Override
    protected Integer doInBackground(String... params) {
        // The converted UPC is used as the lookup key and is also the value stored in and matched
        // against labels.upc; passing fewer than two arguments throws before any query runs.
        String upc = UpcConverter.convert(params[0]);
        String qty = params[1];
        SqlDriver driver = null;
        PreparedStatement selectUPCStatement = null;
        ResultSet results = null;
        // These defaults of zero, empty strings and null timestamps are written to the label
        // whenever an optional lookup finds no row.
        double retail1 = 0;
        double retail2 = 0;
        double retail3 = 0;
        double retail4 = 0;
        double retail5 = 0;
        double usave = 0;
        double regularPrice = 0;
        long invsysid = 0;
        long vendorSysid = 0;
        long subDeptSysid1 = 0;
        long subDeptSysid2 = 0;
        long subDeptSysid3 = 0;
        String description = "";
        String reorderNumber = "";
        String vendor = "";
        String mixDescription = "";
        Timestamp beginDatetime = null;
        Timestamp endDatetime = null;
        String subDept1 = "";
        String subDept2 = "";
        String subDept3 = "";
        String subDeptDescription1 = "";
        String subDeptDescription2 = "";
        String subDeptDescription3 = "";

        try {
            driver = SqlDriver.getInstance();
            selectUPCStatement = driver.prepareStatement("SELECT * FROM upc WHERE upcno = ?");
            selectUPCStatement.setString(1, upc);
            results = selectUPCStatement.executeQuery();
            // Only the first matching upc row is used; when there is none, the method returns 1
            // and writes nothing.
            if(results.next()){
                Log.d(TAG, "Found upc");
                invsysid = results.getLong("INVSYSID");
                subDeptSysid1 = results.getLong("SDEPT1");
                subDeptSysid2 = results.getLong("SDEPT2");
                subDeptSysid3 = results.getLong("SDEPT3");
                retail1 = results.getDouble("RETAIL");
                retail2 = results.getDouble("RETAIL2");
                retail3 = results.getDouble("RETAIL3");
                retail4 = results.getDouble("RETAIL4");
                retail5 = results.getDouble("RETAIL5");
                // Regular price is the item's retail before any sale price is applied
                regularPrice = retail1;

                results.close();
                selectUPCStatement.close();

                // Get values for itemname
                selectUPCStatement = driver.prepareStatement("SELECT description FROM inv WHERE invsysid = ?");
                selectUPCStatement.setLong(1, invsysid);
                results = selectUPCStatement.executeQuery();
                // The return value of next() is not checked, so a missing inv row makes getString
                // throw an SQLException, which ends up as status 2.
                results.next();

                description = Utils.trim(results.getString("description"));

                results.close();
                selectUPCStatement.close();
                Log.d(TAG, "Found inv");

                selectUPCStatement = driver.prepareStatement("SELECT reorderNO, vendorSysid FROM itemVendor WHERE invsysid = ?");
                selectUPCStatement.setLong(1, invsysid);
                results = selectUPCStatement.executeQuery();
                // Without an itemVendor row, vendorSysid stays 0 and the vendor query below runs
                // with 0, normally leaving vendor empty.
                if(results.next()){
                    // Get itemVendor values
                    reorderNumber = Utils.trim(results.getString("reorderNO"));
                    vendorSysid = results.getLong("vendorSysid");
                }
                results.close();

                selectUPCStatement.close();
                Log.d(TAG, "Found itemVendor");
                selectUPCStatement = driver.prepareStatement("SELECT * FROM vendor WHERE vendorSysid = ?");
                selectUPCStatement.setLong(1, vendorSysid);
                results = selectUPCStatement.executeQuery();

                if(results.next()){
                    vendor = Utils.trim(results.getString("NAME"));
                }
                results.close();
                selectUPCStatement.close();
                Log.d(TAG, "Found vendor");
                // Check if UPC has a sale
                selectUPCStatement = driver.prepareStatement("SELECT TOP 1 * FROM salesDetail A JOIN saleEvent B ON A.saleEventSysid = B.saleEventSysid " +
                        "WHERE A.upc = ? " +
                        " AND B.isActive = 1 " +
                        " AND GETDATE() BETWEEN B.beginDateTime AND b.endDateTime " +
                        "ORDER BY B.superEvent DESC, B.beginDateTime DESC");
                // The query keeps at most one sale: it must be active and the server's current
                // time must lie in its window, with a higher superEvent winning first and a later
                // beginDateTime breaking ties.
                selectUPCStatement.setString(1, upc);
                results = selectUPCStatement.executeQuery();
                if(results.next()){
                    // usave is the drop from the regular retail to the sale retail, or 0 when the
                    // sale is not cheaper; for example, 3.99 regular and 2.99 sale gives 1.00,
                    // while a 4.49 sale gives 0. The sale prices then replace retail1 to retail5,
                    // but regularPrice keeps the upc value.
                    usave = retail1 - results.getDouble("RETAIL") > 0 ? Math.abs(retail1 - results.getDouble("RETAIL")) : 0;
                    retail1 = results.getDouble("RETAIL");
                    retail2 = results.getDouble("RETAIL2");
                    retail3 = results.getDouble("RETAIL3");
                    retail4 = results.getDouble("RETAIL4");
                    retail5 = results.getDouble("RETAIL5");
                    // The sale's MIXDESCRIPTION1 is stored later in the pricePerDescription
                    // column.
                    mixDescription = Utils.trim(results.getString("MIXDESCRIPTION1"));
                    beginDatetime = results.getTimestamp("BEGINDATETIME");
                    endDatetime = results.getTimestamp("ENDDATETIME");
                }

                results.close();
                selectUPCStatement.close();
                Log.d(TAG, "Found sale");
                // Each of the three lookups matches an SDEPT value against the supDeptSysid
                // column; a missing row leaves that number and its description empty.
                selectUPCStatement = driver.prepareStatement("SELECT * FROM subDept WHERE supDeptSysid = ?");
                selectUPCStatement.setLong(1, subDeptSysid1);
                results = selectUPCStatement.executeQuery();
                if(results.next()){
                    subDept1 = Utils.trim(results.getString("SUBDEPTNO"));
                    subDeptDescription1 = Utils.trim(results.getString("SUBDEPTDESCRIPTION"));
                }
                results.close();
                selectUPCStatement.close();
                Log.d(TAG, "Found sdept1");
                // This is the same lookup as above, keyed by the second sub-department value.
                selectUPCStatement = driver.prepareStatement("SELECT * FROM subDept WHERE supDeptSysid = ?");
                selectUPCStatement.setLong(1, subDeptSysid2);
                results = selectUPCStatement.executeQuery();
                if(results.next()){
                    subDept2 = Utils.trim(results.getString("SUBDEPTNO"));
                    subDeptDescription2 = Utils.trim(results.getString("SUBDEPTDESCRIPTION"));
                }
                results.close();
                selectUPCStatement.close();
                Log.d(TAG, "Found sdept2");
                // This is the same lookup again, keyed by the third sub-department value.
                selectUPCStatement = driver.prepareStatement("SELECT * FROM subDept WHERE supDeptSysid = ?");
                selectUPCStatement.setLong(1, subDeptSysid3);
                results = selectUPCStatement.executeQuery();
                if(results.next()){
                    subDept3 = Utils.trim(results.getString("SUBDEPTNO"));
                    subDeptDescription3 = Utils.trim(results.getString("SUBDEPTDESCRIPTION"));
                }
                results.close();
                selectUPCStatement.close();
                Log.d(TAG, "Found sdept3");
                // Update qty if already in table
                selectUPCStatement = driver.prepareStatement(
                        "UPDATE labels SET description = ? " +
                                ", qtyToPrint = qtyToPrint + ?" +
                                ", vendor = ?" +
                                ", reorderNumber = ?" +
                                ", price1 = ?" +
                                ", price2 = ?" +
                                ", price3 = ?" +
                                ", price4 = ?" +
                                ", price5 = ?" +
                                ", usave = ?" +
                                ", pricePerDescription = ?" +
                                ", beginDatetime = ?" +
                                ", endDatetime = ?" +
                                ", subDept1 = ?" +
                                ", subDept2 = ?" +
                                ", subDept3 = ?" +
                                ", subDeptDescription1 = ?" +
                                ", subDeptDescription2 = ?" +
                                ", subDeptDescription3 = ? " +
                                " WHERE upc = ? " +
                                "IF @@ROWCOUNT = 0 " +
                                "INSERT INTO labels (description, qtyToPrint, upc, vendor, reorderNumber, price1, price2, price3, price4, price5, usave, pricePerDescription, begindatetime, enddatetime, subDept1, subDept2, subDept3, subDeptDescription1, subDeptDescription2, subDeptDescription3, retail, regularPrice, sysid) " +
                                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,(coalesce((SELECT TOP 1 coalesce(sysid, 0) FROM labels ORDER BY sysid DESC), 0) + 1))");

                // The statement is one T-SQL batch. The UPDATE, keyed by upc, refreshes every
                // label field and adds qty to qtyToPrint, so a row holding 2 becomes 5 after a
                // scan with qty 3. When no row matched (@@ROWCOUNT is 0), the INSERT runs instead,
                // with sysid set to the highest existing sysid plus one, or 1 if the table is
                // empty. Indexes 1 to 20 belong to the UPDATE and 21 to 42 to the INSERT, so
                // adding a column means shifting both halves.
                selectUPCStatement.setString(1, description); // UPDATE
                // qty is bound as a string and left to the server to convert for the addition.
                selectUPCStatement.setString(2, qty); // UPDATE
                selectUPCStatement.setString(3, vendor); // UPDATE
                selectUPCStatement.setString(4, reorderNumber); // UPDATE
                selectUPCStatement.setDouble(5, retail1); // UPDATE
                selectUPCStatement.setDouble(6, retail2); // UPDATE
                selectUPCStatement.setDouble(7, retail3); // UPDATE
                selectUPCStatement.setDouble(8, retail4); // UPDATE
                selectUPCStatement.setDouble(9, retail5); // UPDATE
                selectUPCStatement.setDouble(10, usave); // UPDATE
                selectUPCStatement.setString(11, mixDescription); // UPDATE
                selectUPCStatement.setTimestamp(12, beginDatetime); // UPDATE
                selectUPCStatement.setTimestamp(13, endDatetime); // UPDATE
                selectUPCStatement.setString(14, subDept1); // UPDATE
                selectUPCStatement.setString(15, subDept2); // UPDATE
                selectUPCStatement.setString(16, subDept3); // UPDATE
                selectUPCStatement.setString(17, subDeptDescription1); // UPDATE
                selectUPCStatement.setString(18, subDeptDescription2); // UPDATE
                selectUPCStatement.setString(19, subDeptDescription3); // UPDATE
                selectUPCStatement.setString(20, upc); // WHERE
                // The INSERT values from here follow its column list in order, which differs from
                // the UPDATE order because upc comes third.
                selectUPCStatement.setString(21, description); // INSERT TO
                selectUPCStatement.setString(22, qty);
                selectUPCStatement.setString(23, upc);
                selectUPCStatement.setString(24, vendor);
                selectUPCStatement.setString(25, reorderNumber);
                selectUPCStatement.setDouble(26, retail1);
                selectUPCStatement.setDouble(27, retail2);
                selectUPCStatement.setDouble(28, retail3);
                selectUPCStatement.setDouble(29, retail4);
                selectUPCStatement.setDouble(30, retail5);
                selectUPCStatement.setDouble(31, usave);
                selectUPCStatement.setString(32, mixDescription);
                selectUPCStatement.setTimestamp(33, beginDatetime);
                selectUPCStatement.setTimestamp(34, endDatetime);
                selectUPCStatement.setString(35, subDept1);
                selectUPCStatement.setString(36, subDept2);
                selectUPCStatement.setString(37, subDept3);
                selectUPCStatement.setString(38, subDeptDescription1);
                selectUPCStatement.setString(39, subDeptDescription2);
                selectUPCStatement.setString(40, subDeptDescription3);
                // The retail column receives retail1, which is the sale price when a sale matched,
                // while regularPrice (index 42) keeps the upc table's RETAIL.
                selectUPCStatement.setDouble(41, retail1); // retail
                selectUPCStatement.setDouble(42, regularPrice);
                Log.d(TAG, "doInBackground: regPrice: " + regularPrice);
                // execute() is used rather than executeUpdate() because the batch holds
                // conditional UPDATE and INSERT statements and returns no single count that the
                // code needs.
                selectUPCStatement.execute();
            } else {
                // Returning from inside the try still runs the finally block, so the driver and
                // the statement are closed on this path too.
                return 1;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            // Any SQL failure in any of the queries, including a missing inv row, maps to this
            // single code.
            return 2;
        } finally {
            // Each close is wrapped separately so that one failure does not skip the others;
            // results and statement may already be closed by the steps above, and closing a closed
            // JDBC object again has no effect.
            if (driver != null) {
                try {
                    driver.close();
                } catch (Exception ex) {
                }
            }
            if (results != null) {
                try {
                    results.close();
                } catch (Exception ex) {
                }
            }
            if (selectUPCStatement != null) {
                try {
                    selectUPCStatement.close();
                } catch (Exception ex) {
                }
            }
        }
        // This is reached only after the upsert has executed without an exception.
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result){
        super.onPostExecute(result);
        // The dialog is dismissed on every outcome before the message is shown.
        m_progress.dismiss();
        if(result == 0){
            // All three branches look up R.id.snackbar in the fragment's view, which must still
            // exist when the task finishes.
            Snackbar.make(m_fragment.getView().findViewById((R.id.snackbar)), "Label Added", Snackbar.LENGTH_LONG).show();
            // Only a FragmentAddLabels host gets the follow-up calls; any other fragment sees just
            // the snackbar.
            if(m_fragment instanceof FragmentAddLabels){
                ((FragmentAddLabels) m_fragment).getAllLabels();
                ((FragmentAddLabels) m_fragment).reset();
            }

        } else if(result == 2){
            // Status 2 comes only from the SQLException handler.
            Snackbar.make(m_fragment.getView().findViewById((R.id.snackbar)), "Label Not Added: Database Error", Snackbar.LENGTH_LONG).show();
        } else {
            // This branch covers every other code, which doInBackground produces only as 1, when
            // the UPC is not found.
            Snackbar.make(m_fragment.getView().findViewById((R.id.snackbar)), "Item Not Found", Snackbar.LENGTH_LONG).show();
        }
    }

}
