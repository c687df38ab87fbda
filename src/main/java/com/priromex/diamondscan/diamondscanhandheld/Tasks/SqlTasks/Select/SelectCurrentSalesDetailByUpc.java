/*
 * Looks up the sale price detail that currently applies to one UPC, then loads the sale event
 * header it belongs to. Both results stay null when no running event covers the UPC, so callers
 * must check getSaleEventDetail before using either. The detail query has to run first because its
 * event id feeds the header query.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select;

import android.content.Context;
import android.util.Log;

import com.priromex.diamondscan.diamondscanhandheld.Model.SaleEventDetail;
import com.priromex.diamondscan.diamondscanhandheld.Model.SaleEventHeader;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SqlTask;

import java.sql.SQLException;

public class SelectCurrentSalesDetailByUpc extends SqlTask {

    private static final String TAG = "Select Current Detail";
    private String mUpc;
    private SaleEventDetail mSaleEventDetail;
    private SaleEventHeader mSaleEventHeader;

    public SelectCurrentSalesDetailByUpc(Context context, String upc) {
        super(context);
        mUpc = upc;
    }


    @Override
    protected void doInBackground() throws SQLException {

        publishProgress("Checking Sale Events");

        // Only events whose window contains the current server time, whose isActive is not 2 and
        // that are not permanent changes qualify. The ORDER BY picks the winner: a super event
        // beats a later-starting normal event, and among events with equal super flags the latest
        // beginDateTime wins.
        prepareStatement("SELECT A.salesDetailSysid, A.saleEventSysid, A.upcSysid, A.upc, A.description, cast(A.pack as real) as pack, A.unitCost, A.retail, A.retail2, A.retail3," +
                " A.retail4, A.retail5, A.priceLevel1Qty, A.priceLevel2Qty, A.priceLevel3Qty, A.priceLevel4Qty, A.priceLevel5Qty, A.mixDescription1, A.mixDescription2, A.mixDescription3, A.mixDescription4, A.mixDescription5" +
                " FROM SalesDetail A" +
                " JOIN SaleEvent B ON A.saleEventSysid = B.saleEventSysid" +
                " WHERE GETDATE() BETWEEN B.beginDateTime AND B.endDateTime" +
                " AND A.upc = ? AND B.isActive <> 2" +
                " AND B.permanentChange = 0" +
                " ORDER BY B.superEvent DESC, B.beginDateTime DESC, B.isActive DESC ");

        getStatement().setString(1, mUpc);

        executeQuery();

        // Only the first, highest-ranked row is used, and any other matching rows are ignored.
        if (getResults().next()) {

            Log.d(TAG, "doInBackground: detail found");
            mSaleEventDetail = new SaleEventDetail(getResults());

            prepareStatement("SELECT saleEventSysid, vendorSysid, eventName, beginDateTime, endDateTime, isActive, superEvent, permanentChange FROM SaleEvent WHERE saleEventSysid = ?");

            getStatement().setInt(1, mSaleEventDetail.getHeadId());
            executeQuery();
            getResults().next();
            mSaleEventHeader = new SaleEventHeader(getResults());

        } else {
            Log.d(TAG, "doInBackground: none found");

        }
    }

    public SaleEventDetail getSaleEventDetail() {
        return mSaleEventDetail;
    }

    public SaleEventHeader getSaleEventHeader() {
        return mSaleEventHeader;
    }
}
