/*
 * Fetches every receiver header that has no posted date, each with its vendor's name, and keeps
 * them for getReceiverHeaders.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select;

import android.content.Context;

import com.priromex.diamondscan.diamondscanhandheld.Model.ReceiverHeader;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SqlTask;

import java.sql.SQLException;
import java.util.ArrayList;

public class SelectUnpostedReceiversTask extends SqlTask {

    ArrayList<ReceiverHeader> mReceiverHeaders = new ArrayList<>();

    public SelectUnpostedReceiversTask(Context c) {
        super(c);
        setIsCancelable(false);
    }

    @Override
    protected void doInBackground() throws SQLException {
        publishProgress("Fetching Receivers");

        // An inner JOIN is used, so a receiver whose vendorSysid has no Vendor row is left out;
        // the vendor name is aliased to vendorName for the ReceiverHeader constructor to read.
        prepareStatement("SELECT A.receiverHeadSysid, A.vendorSysid, " +
                "A.invoiceNO, A.invoiceAmt, A.poNumber, A.postedDateTimeSQL, " +
                "A.receiveDateTimeSQL, A.receiverPieceCnt, A.outPieceCount, " +
                "B.name AS vendorName FROM ReceiverHeader A " +
                "JOIN Vendor B ON A.vendorSysid = B.vendorSysid " +
                "WHERE postedDateTimeSQL IS NULL");
        executeQuery();
        while (getResults().next()){
            mReceiverHeaders.add(new ReceiverHeader(getResults()));
        }
    }

    /**
     * Returns the task's own list, which is empty until doInBackground has run.
     */
    public ArrayList<ReceiverHeader> getReceiverHeaders() {
        return mReceiverHeaders;
    }
}
