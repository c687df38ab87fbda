/*
 * Creates or updates one receiver header holding vendor, invoice number and amount, receive time,
 * and in and out piece counts. An id of 0 runs ReceiverHeader.INSERT with six parameters, bound in
 * the same order as the first six of the UPDATE. The first column of the returned row becomes the
 * header's id. Any other id updates that row in place.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Upsert;

import android.content.Context;

import com.priromex.diamondscan.diamondscanhandheld.Model.ReceiverHeader;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SqlTask;

import java.sql.SQLException;

public class UpsertReceiverHeaderTask extends SqlTask {

    /**
     * The caller's header, which insertReceiverHeader changes by setting its id.
     */
    ReceiverHeader mReceiverHeader;

    public UpsertReceiverHeaderTask(
            Context context,
            ReceiverHeader receiverHeader)
    {
        super(context);
        mReceiverHeader = receiverHeader;
    }

    @Override
    protected void doInBackground() throws SQLException {
        if (mReceiverHeader.getId() == 0) {
            insertReceiverHeader();
        } else {
            updateReceiverHeader();
        }
    }

    private void updateReceiverHeader() throws SQLException {
        publishProgress("Updating Receiver");
        prepareStatement("UPDATE ReceiverHeader " +
                "SET vendorSysid = ?, invoiceNo = ?," +
                "invoiceAmt = ?, receiveDateTimeSQL = ?, " +
                "receiverPieceCnt = ?, outPieceCount = ? " +
                "WHERE receiverHeadSysid = ?");
        getStatement().setInt(1, mReceiverHeader.getVendorId());
        getStatement().setString(2, mReceiverHeader.getInvoiceNumber());
        getStatement().setDouble(3, mReceiverHeader.getInvoiceAmount());
        // The receive time is bound from the header, so the device-side value is stored rather
        // than a server timestamp.
        getStatement().setTimestamp(4, mReceiverHeader.getReceivedDateTime());
        getStatement().setDouble(5, mReceiverHeader.getInvoiceInPieceCount());
        getStatement().setDouble(6, mReceiverHeader.getInvoiceOutPieceCount());
        getStatement().setInt(7, mReceiverHeader.getId());
        execute();
    }

    private void insertReceiverHeader() throws SQLException {
        publishProgress("Creating Receiver");
        prepareStatement(ReceiverHeader.INSERT);
        getStatement().setInt(1, mReceiverHeader.getVendorId());
        getStatement().setString(2, mReceiverHeader.getInvoiceNumber());
        getStatement().setDouble(3, mReceiverHeader.getInvoiceAmount());
        getStatement().setTimestamp(4, mReceiverHeader.getReceivedDateTime());
        getStatement().setDouble(5, mReceiverHeader.getInvoiceInPieceCount());
        getStatement().setDouble(6, mReceiverHeader.getInvoiceOutPieceCount());
        executeQuery();
        // ReceiverHeader.INSERT must return a row whose first column is the new id. Without the
        // next() call, getInt has no current row to read.
        getResults().next();
        mReceiverHeader.setId(getResults().getInt(1));
    }
}
