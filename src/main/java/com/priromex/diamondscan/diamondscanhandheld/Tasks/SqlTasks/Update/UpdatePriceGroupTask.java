/*
 * Writes one UPC's five retail prices and five price-level quantities to every Upc row in that
 * UPC's price group.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Update;

import android.content.Context;

import com.priromex.diamondscan.diamondscanhandheld.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SqlTask;

import java.sql.SQLException;

public class UpdatePriceGroupTask extends SqlTask {

    UpcItem mUpcItem;

    public UpdatePriceGroupTask(Context c, UpcItem upcItem) {
        super(c);
        mUpcItem = upcItem;
        // The check is made at construction because the UPDATE below has no priceGroupSysid <> 0
        // filter; with id 0 it would overwrite the prices of every Upc row whose priceGroupSysid
        // is 0.
        if(mUpcItem.getPriceGroup().getId() == 0){
            throw new RuntimeException("Price group id is 0");
        }

    }

    @Override
    protected void doInBackground() throws SQLException {
        super.doInBackground();
        publishProgress("Updaing Price Group: " + mUpcItem.getPriceGroup().getDescription());
        prepareStatement("UPDATE Upc " +
                "SET retail = ?, retail2 = ?, retail3 = ?, retail4 = ?, retail5 = ?, " +
                "priceLevel1Qty = ?, priceLevel2Qty = ?, priceLevel3Qty = ?, priceLevel4Qty = ?, priceLevel5Qty = ? " +
                "WHERE priceGroupSysid = ?");
        // Parameters 1 to 5 take retail[0..4] and 6 to 10 take qty[0..4]; both arrays need at
        // least five entries, or indexing throws ArrayIndexOutOfBoundsException.
        double[] retail = mUpcItem.getPriceLevel().retail;
        getStatement().setDouble(1, retail[0]);
        getStatement().setDouble(2, retail[1]);
        getStatement().setDouble(3, retail[2]);
        getStatement().setDouble(4, retail[3]);
        getStatement().setDouble(5, retail[4]);
        double[] qty = mUpcItem.getPriceLevel().qty;
        getStatement().setDouble(6, qty[0]);
        getStatement().setDouble(7, qty[1]);
        getStatement().setDouble(8, qty[2]);
        getStatement().setDouble(9, qty[3]);
        getStatement().setDouble(10, qty[4]);
        getStatement().setInt(11, mUpcItem.getPriceGroup().getId());
        execute();
    }
}
