/*
 * Saves one receiving line to the ReceiverDetail table, inserting it when its id is 0 and
 * otherwise updating it by id. The insert writes the full row: vendor, old and new cost, deposits
 * and the current retail price, which it looks up from the Upc table. The update rewrites only
 * quantity, the each, free and credit flags, new cost, pack and reorder number, so the other
 * columns keep their inserted values. After an insert the generated id is written back into the
 * caller's detail.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Upsert;

import android.content.Context;

import com.priromex.diamondscan.diamondscanhandheld.Model.ReceiverDetail;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SqlTask;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.sql.SQLException;

public class UpsertReceiverDetailTask extends SqlTask {
    private final static String TAG = "UpsertReceiverDetailTask";
    private final ReceiverDetail mCurReceiverDetail;
    /**
     * Set once in the constructor from the id before any save runs, so it still reads true after
     * insertDetail has replaced the 0 id with the generated one.
     */
    public final boolean WAS_INSERTED;


    public UpsertReceiverDetailTask(
            Context context,
            ReceiverDetail rcvDetail)
    {
        super(context);
        mCurReceiverDetail = rcvDetail;
        WAS_INSERTED = rcvDetail.getId() == 0;
    }


    @Override
    protected void doInBackground() throws SQLException {
        publishProgress("Saving");
        if (mCurReceiverDetail.getId() == 0) {
            insertDetail();
        } else {
            updateDetail();
        }
    }

    private void updateDetail() throws SQLException {
        prepareStatement("UPDATE ReceiverDetail " +
                "SET qty_received = ?, each = ?, isFree = ?, newUnitCost = ?, credit = ?, pack = ?, reorderNumber = ? " +
                "WHERE receiverDetailSysid = ?");
        getStatement().setDouble(1, mCurReceiverDetail.getQuantityReceived());
        getStatement().setBoolean(2, mCurReceiverDetail.isEach());
        getStatement().setBoolean(3, mCurReceiverDetail.isFree());
        getStatement().setDouble(4, mCurReceiverDetail.getNewUnitCost());
        // The detail's returned flag is stored in the credit column.
        getStatement().setBoolean(5, mCurReceiverDetail.isReturned());
        getStatement().setDouble(6, mCurReceiverDetail.getPack());
        getStatement().setString(7, mCurReceiverDetail.getReorderNumber());
        getStatement().setInt(8, mCurReceiverDetail.getId());
        execute();
    }

    private void insertDetail() throws SQLException {
        // The row id is not a parameter: the SQL text from Utils.autoInc is spliced in as the
        // first value, and OUTPUT INSERTED hands that id back as the single result column.
        prepareStatement("INSERT INTO ReceiverDetail ( " +
                "receiverDetailSysid, receiverHeadSysid, invSysid, upcScanned, description, " +
                "qty_received, each, isFree, credit, oldUnitCost, " +
                "newUnitCost, vendorsysid, itemVendorSysid, pack, currentRetail, " +
                "reorderNumber, depositAmt, week4dollar, week3dollar, caseDeposit) " +
                "OUTPUT INSERTED.receiverDetailSysid " +
                "VALUES ( " + Utils.autoInc("receiverDetail", "receiverDetailSysid") + ", " +
                "?, ?, " +
                "?, ?, " +
                "?, ?, " +
                "?, ?, ?, " +
                "?, ?, " +
                "?, ?, " +
                "(SELECT TOP 1 retail FROM Upc WHERE Upc.invSysid = ? ORDER BY primaryUpc DESC), " +
                "?, ?, ?, ?, " +
                "?)");
        getStatement().setInt(1, mCurReceiverDetail.getHeadId());
        getStatement().setInt(2, mCurReceiverDetail.getInvId());
        getStatement().setString(3, mCurReceiverDetail.getUpcScanned());
        getStatement().setString(4, mCurReceiverDetail.getDescription());
        getStatement().setDouble(5, mCurReceiverDetail.getQuantityReceived());
        getStatement().setBoolean(6, mCurReceiverDetail.isEach());
        getStatement().setBoolean(7, mCurReceiverDetail.isFree());
        getStatement().setBoolean(8, mCurReceiverDetail.isReturned());
        getStatement().setDouble(9, mCurReceiverDetail.getOldUnitCost());
        getStatement().setDouble(10, mCurReceiverDetail.getNewUnitCost());
        getStatement().setInt(11, mCurReceiverDetail.getVendorId());
        getStatement().setInt(12, mCurReceiverDetail.getItemVendorId());
        getStatement().setDouble(13, mCurReceiverDetail.getPack());
        // Parameter 14 feeds the currentRetail subquery. It picks one retail from the Upc rows for
        // this inventory id, ordered by primaryUpc descending so the primary UPC row comes first.
        // With no matching Upc row the subquery yields NULL.
        getStatement().setDouble(14, mCurReceiverDetail.getInvId());
        getStatement().setString(15, mCurReceiverDetail.getReorderNumber());
        getStatement().setDouble(16, mCurReceiverDetail.getDeposit());
        // Positions 16 to 19 follow depositAmt, week4dollar, week3dollar and caseDeposit in the
        // column list. Price level 1 quantity therefore lands in week4dollar and UPC quantity in
        // week3dollar.
        getStatement().setDouble(17, mCurReceiverDetail.getPricelevel1qty());
        getStatement().setDouble(18, mCurReceiverDetail.getUpcQty());
        getStatement().setDouble(19, mCurReceiverDetail.getCaseDeposit());
        executeQuery();
        // If no row comes back, the id stays 0 while WAS_INSERTED is still true.
        if (getResults().next())
            mCurReceiverDetail.setId(getResults().getInt(1));
    }
}
