/*
 * Saves one line of a sale event to the SalesDetail table. The unit cost and five retail prices
 * with their five quantities come from the detail's price level arrays. An id of 0 inserts the row
 * with an id computed inside the SQL, and OUTPUT returns that id so it can be written back into
 * the detail. Any other id updates only the cost and price columns, so the event, UPC and
 * description keep their inserted values.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Upsert;

import android.content.Context;

import com.priromex.diamondscan.diamondscanhandheld.Model.SaleEventDetail;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SqlTask;

import java.sql.SQLException;

public class UpsertSaleEventDetailTask extends SqlTask {
    private SaleEventDetail mSaleEventDetail;

    public UpsertSaleEventDetailTask(Context context, SaleEventDetail saleEventDetail) {
        super(context);
        mSaleEventDetail = saleEventDetail;
    }

    @Override
    protected void doInBackground() throws SQLException {
        if (mSaleEventDetail.getId() == 0) {
            insertDetail();
        } else {
            updateDetail();
        }
    }

    private void insertDetail() throws SQLException {
        // Both arrays must hold at least five entries. Indexes 0 to 4 map to retail through
        // retail5 and to pricelevel1qty through pricelevel5qty, and a shorter array throws before
        // the statement runs.
        double[] prices = mSaleEventDetail.getPriceLevel().retail;
        double[] qty = mSaleEventDetail.getPriceLevel().qty;
        publishProgress("Inserting Detail");
        // The new id is the highest existing salesdetailsysid plus 1. For example, a highest id of
        // 41 gives 42. On an empty table the SELECT yields NULL, COALESCE turns it into 0, and the
        // first id becomes 1.
        prepareStatement("INSERT INTO SalesDetail (" +
                " salesDetailSysid," +
                " saleEventSysid," +
                " upcSysid," +
                " upc," +
                " description," +
                "unitCost," +
                "retail," +
                " retail2," +
                " retail3," +
                " retail4," +
                " retail5," +
                " pricelevel1qty," +
                " pricelevel2qty," +
                " pricelevel3qty," +
                " pricelevel4qty," +
                " pricelevel5qty)" +
                " OUTPUT INSERTED.salesDetailSysid" +
                " VALUES ( COALESCE((SELECT top 1 salesdetailsysid FROM SalesDetail ORDER BY salesdetailsysid desc), 0) + 1," +
                " ?, ?, ?," +
                " ?, ?, ?," +
                " ?, ?, ?," +
                " ?, ?, ?," +
                " ?, ?, ?)");

        getStatement().setInt(1, mSaleEventDetail.getHeadId());
        getStatement().setInt(2, mSaleEventDetail.getUpcId());
        getStatement().setString(3, mSaleEventDetail.getUpc());
        getStatement().setString(4, mSaleEventDetail.getDescription());
        // The detail's sales cost is what fills the unitCost column.
        getStatement().setDouble(5, mSaleEventDetail.getSalesCost());
        getStatement().setDouble(6, prices[0]);
        getStatement().setDouble(7, prices[1]);
        getStatement().setDouble(8, prices[2]);
        getStatement().setDouble(9, prices[3]);
        getStatement().setDouble(10, prices[4]);
        getStatement().setDouble(11, qty[0]);
        getStatement().setDouble(12, qty[1]);
        getStatement().setDouble(13, qty[2]);
        getStatement().setDouble(14, qty[3]);
        getStatement().setDouble(15, qty[4]);
        executeQuery();
        // The OUTPUT clause returns one row. Its first column is the id just assigned, which is
        // stored so a later run of this task takes the update path.
        getResults().next();
        mSaleEventDetail.setId(getResults().getInt(1));
    }

    private void updateDetail() throws SQLException {
        // The same index mapping as the insert applies, but the parameters shift: prices bind to 2
        // to 6, quantities to 7 to 11, and the id to 12.
        double[] prices = mSaleEventDetail.getPriceLevel().retail;
        double[] qty = mSaleEventDetail.getPriceLevel().qty;

        publishProgress("Updating Detail");
        prepareStatement("UPDATE SalesDetail " +
                "SET unitCost = ?, retail = ?, retail2 = ?, retail3 = ?, retail4 = ?, retail5 = ?, " +
                "pricelevel1qty = ?, pricelevel2qty = ?, pricelevel3qty = ?, pricelevel4qty = ?, pricelevel5qty = ? " +
                "WHERE salesDetailSysid = ? ");

        getStatement().setDouble(1, mSaleEventDetail.getSalesCost());
        getStatement().setDouble(2, prices[0]);
        getStatement().setDouble(3, prices[1]);
        getStatement().setDouble(4, prices[2]);
        getStatement().setDouble(5, prices[3]);
        getStatement().setDouble(6, prices[4]);
        getStatement().setDouble(7, qty[0]);
        getStatement().setDouble(8, qty[1]);
        getStatement().setDouble(9, qty[2]);
        getStatement().setDouble(10, qty[3]);
        getStatement().setDouble(11, qty[4]);
        getStatement().setInt(12, mSaleEventDetail.getId());
        execute();
    }
}
