/*
 * Reloads the detail lines of one receiver header into that header object. Then, for each detail,
 * it checks whether a currently running sale event lists the detail's scanned UPC, and if so
 * records that event's unit cost as the detail's sale cost. The header passed in is changed in
 * place rather than returned.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select;

import android.content.Context;
import android.util.Log;

import com.priromex.diamondscan.diamondscanhandheld.Model.ReceiverDetail;
import com.priromex.diamondscan.diamondscanhandheld.Model.ReceiverHeader;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SqlTask;

import java.sql.SQLException;

public class SelectReceiverDetailsByHeaderTask extends SqlTask {
    private static final String TAG = "SelectRecDetails";
    private final ReceiverHeader mReceiverHeader;

    public SelectReceiverDetailsByHeaderTask(Context context, ReceiverHeader header) {
        super(context);
        mReceiverHeader = header;
    }

    @Override
    protected void doInBackground() throws SQLException {
        publishProgress("Fetching Details");

        prepareStatement("SELECT receiverDetailsysid, receiverHeadSysid, vendorSysid, invSysid, itemVendorSysid, upcScanned, description, qty_ordered, qty_shipped, qty_received, credit, each, depositAmt, caseDeposit, oldUnitCost, newUnitCost, ext_Cost, pack, reorderNumber, isFree FROM ReceiverDetail WHERE receiverHeadSysid = ?");
        getStatement().setInt(1, mReceiverHeader.getId());

        executeQuery();

        // Existing details are cleared only after the query has succeeded, so running the task
        // again replaces the header's details instead of adding duplicates.
        mReceiverHeader.deleteAllDetails();

        while (getResults().next()) {
            mReceiverHeader.addDetail(new ReceiverDetail(getResults()));
        }

        // One query runs per detail, so a receiver with 20 lines issues 20 sale lookups after the
        // detail fetch.
        for (ReceiverDetail detail : mReceiverHeader.getAllDetails()) {
            publishProgress("Checking Sale Events");

            // Uses the same selection and priority order as the current-sale lookup by UPC. Only
            // the first row, from the highest-ranked event, sets the sale cost, and details with
            // no match keep whatever sale cost they already had.
            prepareStatement("SELECT A.salesDetailSysid, A.saleEventSysid, A.upcSysid, A.upc, A.description, cast(A.pack as real) as pack, A.unitCost, A.retail, A.retail2, A.retail3," +
                    " A.retail4, A.retail5, A.priceLevel1Qty, A.priceLevel2Qty, A.priceLevel3Qty, A.priceLevel4Qty, A.priceLevel5Qty, A.mixDescription1, A.mixDescription2, A.mixDescription3, A.mixDescription4, A.mixDescription5" +
                    " FROM SalesDetail A" +
                    " JOIN SaleEvent B ON A.saleEventSysid = B.saleEventSysid" +
                    " WHERE GETDATE() BETWEEN B.beginDateTime AND B.endDateTime" +
                    " AND A.upc = ? AND B.isActive <> 2" +
                    " AND B.permanentChange = 0" +
                    " ORDER BY B.superEvent DESC, B.beginDateTime DESC, B.isActive DESC ");

            getStatement().setString(1, detail.getUpcScanned());

            executeQuery();

            if (getResults().next()) {

                detail.setSaleCost(getResults().getDouble("unitCost"));

            } else {
                Log.d(TAG, "doInBackground: none found");

            }
        }
    }
}
