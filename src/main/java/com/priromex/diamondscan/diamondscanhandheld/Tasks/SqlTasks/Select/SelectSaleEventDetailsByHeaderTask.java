/*
 * Loads every detail line of one sale event, ordered by description, into a list returned by
 * getEventDetails. The event header is read only for its id.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select;

import android.content.Context;

import com.priromex.diamondscan.diamondscanhandheld.Model.SaleEventDetail;
import com.priromex.diamondscan.diamondscanhandheld.Model.SaleEventHeader;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SqlTask;

import java.sql.SQLException;
import java.util.ArrayList;

public class SelectSaleEventDetailsByHeaderTask extends SqlTask {

    private final SaleEventHeader mSaleEventHeader;
    /**
     * Empty when the event has no details.
     */
    private ArrayList<SaleEventDetail> mEventDetails;

    public SelectSaleEventDetailsByHeaderTask(Context context, SaleEventHeader header) {
        super(context);
        mSaleEventHeader = header;
        mEventDetails = new ArrayList<>();
    }

    @Override
    protected void doInBackground() throws SQLException {
        publishProgress("Fetching Details");
        // Uses the same column list as the current-sale lookup by UPC, including pack cast to
        // real, so SaleEventDetail is built from the same columns. It applies no date or status
        // filter, so details of expired or inactive events are returned too.
        prepareStatement("SELECT A.salesDetailSysid, A.saleEventSysid, A.upcSysid, A.upc, A.description, cast(A.pack as real) as pack, A.unitCost, A.retail, A.retail2, A.retail3," +
                " A.retail4, A.retail5, A.priceLevel1Qty, A.priceLevel2Qty, A.priceLevel3Qty, A.priceLevel4Qty, A.priceLevel5Qty, A.mixDescription1, A.mixDescription2, A.mixDescription3, A.mixDescription4, A.mixDescription5" +
                " FROM SalesDetail A" +
                " WHERE saleEventSysid = ?" +
                " ORDER BY description ");

        getStatement().setInt(1, mSaleEventHeader.getId());

        executeQuery();

        while (getResults().next()) {
            mEventDetails.add(new SaleEventDetail(getResults()));
        }
    }

    public ArrayList<SaleEventDetail> getEventDetails() {
        return mEventDetails;
    }
}
